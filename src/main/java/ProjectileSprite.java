/**
 * A destructible sprite whose health stats[4] starts at props[17]. Every hit arrives through
 * handleDamage or handleContact and returns 1. Outside states 8 and 12, a hit adjusts health by
 * -props[18], then enters state 12 when stats[4] is at most zero, or otherwise enters state 6
 * unless the sprite is already in 6. State 12 plays sound 2 on its first tick and moves to state 8
 * when its animation ends. updateIdle returns to state 0 after an animation completes. stateSteps
 * gives one frame per facing for each state.
 */
public class ProjectileSprite extends Sprite {
	
	public static final short[][] stateSteps = new short[][] {
        { 0, 0, 0, 0 }, new short[0], 
        new short[0], { 0, 0, 0, 0 },
        new short[0], new short[0], 
        { 1, 1, 1, 1 }, new short[0],
        { 3, 3, 3, 3 }, new short[0], new short[0], new short[0],
        { 2, 2, 2, 2 }
    };
	
	public void initValues() {
		this.stats = new int[getSlotCount()];
		this.stats[5] = this.props[17];
		this.stats[4] = stats[5];
	}

	public int getSlotCount() {
		return 21;
	}

	public void updateFrame() {
		if (stateSteps[props[3]].length > 0)
			setFrame(stateSteps[props[3]][props[15]]);
	}
	
	 public int handleDamage(ProjectileSystem projectile) {
         switch (props[3])
         {
             case 8:
             case 12:
                 return 1;

             default:
                 adjustHealth(-props[18]);
                 if (stats[4] <= 0)
                     setState((short) 12);
                 else if (props[3] != 6)
                     setState((short) 6);
             
                 return 1;

         }
     }

	/**
	 * Обрабатываем возможные последствия попадания
	 */
	public int handleContact(Sprite attacker) {
        switch (props[3]) {
        case 8:
        case 12:
            return 1;
        default:
            adjustHealth(-props[18]);
            if (stats[4] <= 0)
                setState((short) 12);
            else if (props[3] != 6)
                setState((short) 6);
            return 1;
        }
	}
	
	public boolean handleState() {
		if (super.handleState()) return true;
		switch (props[3]) {
		case 12:
			  collapse();
              return true;
		}
		return false;
	}

	public void updateIdle() {
		if (isAnimationDone())
			setState((short) 0);
	}

	public void collapse() {
		stateTicks++;
		if (stateTicks == 1) {
			SoundManager.playSound(2, 1);			
		}
		if (isAnimationDone())
			setState((short) 8);
	}
	
	public void enterState(){
	}

	

}
