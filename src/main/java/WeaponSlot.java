/**
 * One held item: its category, its type (a row of WeaponConfig), its name and the amount held.
 * ItemSlot is the category-1 slot that does the work.
 */
public abstract class WeaponSlot {

	protected byte category;
	protected short type;
	protected String name;
	protected short amount;

	/** Only category 1 exists, so every slot is an ItemSlot. */
	public static WeaponSlot create(int category, int type, int amount) {
		WeaponSlot slot = new ItemSlot(type);
		slot.amount = (short) amount;
		return slot;
	}

	public int getType() {
		return type;
	}

	public int getCategory() {
		return category;
	}

	public int getAmount() {
		return amount;
	}

	/** Adds up to count; returns how much was added. */
	public abstract int take(int count);

	/** Removes up to count; returns how much was removed. */
	public abstract int give(int count);

	/** Applies the item's effects to the sprite. */
	public abstract boolean applyTo(Sprite target);
}
