import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
	}

	@Test
	public void theLevelIsCreatedAndTicks() {
		assertTrue(World.sprites[0] instanceof ShooterUnit);
		assertTrue(World.sprites[1] instanceof FighterSprite);
		assertTrue(World.sprites[5] instanceof ai);
		GameHarness.tick(5);
		assertTrue(World.spriteCount > 10);
		assertEquals(0, World.player.props[3]);
	}
}
