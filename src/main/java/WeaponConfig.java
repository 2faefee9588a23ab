/**
 * The item types. table holds each type's effects in groups of stride: kind (-3 health, -2 rifle
 * ammo, -1 shell ammo) and the range passed to GameUtil.randomRange. stats holds each type's
 * values: [3] the most a slot holds, [5] what one use takes. Types 14 and 15 unlock the rifle and
 * the shell gun.
 */
public final class WeaponConfig {

	public static final int stride = 3;
	public static final int statStride = 1;

	public static final short[][] table = {
		{ -3, 20, 41 }, { -2, 5, 11 }, { -1, 8, 16 }, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
		{ -2, 5, 11 }, { -1, 8, 16 } };

	public static final short[][] stats = {
		{ 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 },
		{ 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 },
		{ 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 },
		{ 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 9, 0, 1 }, { 0, 0, 0, 3, 0, 1 }, { 0, 0, 0, 3, 0, 1 } };

	public static final String[][] names = {
		{ "Аптечка" }, { "Патроны" }, { "Дробь" }, { "" }, { "" }, { "" }, { "" }, { "" }, { "" },
		{ "" }, { "" }, { "" }, { "" }, { "" }, { "Винтовка" }, { "Дробовик" } };
}
