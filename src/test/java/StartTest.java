import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
	}

	@Test
	public void theMidletBuildsTheLevelRunsTheTickAndReadsTheSavedPlayerBack() throws Exception {
		assertTrue(World.sprites[1] instanceof FighterSprite);
		assertTrue(World.sprites[5] instanceof ai);
		assertTrue(World.sprites[15] instanceof al);
		World.player.setPosition((short) 150, (short) 130);
		World.player.addAmmo(2, 5);
		GameHarness.canvas.savePlayer();
		MainCanvas canvas = new MainCanvas();
		try {
			ShooterUnit player = World.player;
			assertEquals(150, player.props[8]);
			assertEquals(5, player.getAmmo(2));
			int ticks = player.tickCount;
			Thread.sleep(300);
			assertTrue(player.tickCount > ticks + 2);
			assertEquals(13, World.spriteCount);
		} finally {
			canvas.stop();
			Thread.sleep(100);
		}
	}
}
