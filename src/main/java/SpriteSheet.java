import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image strip of equal frames and its part of GameData's tables: animation a of this sheet
 * is GameData.m_sprites[animBase + a] (steps of {frame, duration, event}), and the boxes of
 * frame f are GameData.m_hitBoxes[frameBase + f] ({kind, x1, y1, x2, y2}, kind 0 bounds,
 * 1 hit box, 2 body).
 */
public class SpriteSheet {

	private final Image image;
	private final int frameWidth;
	private final int animBase;
	private final int frameBase;

	public SpriteSheet(String name, int frameWidth, int animBase, int frameBase) {
		this.image = GameUtil.loadImage(name);
		this.frameWidth = frameWidth;
		this.animBase = animBase;
		this.frameBase = frameBase;
	}

	public int getFrameId(int anim, int step) {
		return GameData.m_sprites[animBase + anim][step][0];
	}

	public int getDuration(int anim, int step) {
		return GameData.m_sprites[animBase + anim][step][1];
	}

	public int getEvent(int anim, int step) {
		return GameData.m_sprites[animBase + anim][step][2];
	}

	public int getSteps(int anim) {
		return GameData.m_sprites[animBase + anim].length;
	}

	/** The first box of that kind, relative to the sprite's position, or null. */
	public short[] getBox(int frame, int kind) {
		short[][] boxes = GameData.m_hitBoxes[frameBase + frame];
		for (int i = 0; i < boxes.length; i++) {
			if (boxes[i][0] == kind)
				return boxes[i];
		}
		return null;
	}

	/** Draws the frame of the animation's step centred on x, y; flip mirrors it. */
	public void draw(Graphics g, int anim, int step, int x, int y, boolean flip) {
		if (image == null)
			return;
		// Transform 2 is Sprite.TRANS_MIRROR.
		g.drawRegion(image, getFrameId(anim, step) * frameWidth, 0, frameWidth, image.getHeight(),
				flip ? 2 : 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	public void draw(Graphics g, int anim, short[] frameState, int x, int y, boolean flip) {
		draw(g, anim, frameState[0], x, y, flip);
	}
}
