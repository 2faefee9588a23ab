/**
 * A FighterSprite variant that always takes the player as its target, chooses attack mode 1 when
 * GameUtil.chance(33) succeeds, never blocks, and counts hits through onHitBy. After three hits,
 * decideNext starts a sequence. State 14 waits for its animation, clears flag 16 and enters state
 * 16. State 16 waits more than three seconds, then jumps 16 units to a random side of the target,
 * faces that way, sets flag 16 and enters state 15. State 15 waits for its animation and starts a
 * mode-1 strike in state 5. Damage is ignored in states 6, 14, 15 and 16.
 */
public class SpecialFighter extends FighterSprite {
	
    /**
     * This static field hides FighterSprite.stateFrames, whose updateFrame reads only its own
     * table, so updateFrame is repeated below to read this one. Row 5 holds two side groups of
     * four facings and row 6 holds three.
     */
    public static final short[][] stateFrames = new short[][] {
        { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, new short[0], { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, { 6, 6, 7, 8, 9, 9, 10, 11 }, { 18, 18, 19, 20, 21, 21, 22, 23, 24, 24, 25, 26 }, 
        new short[0], { 27, 27, 28, 29 }, new short[0], new short[0], new short[0], { 3, 3, 4, 5 }, { 0, 0, 1, 2 }, { 12, 12, 13, 14 }, { 15, 15, 16, 17 }, new short[0] };	

        /**
         * Wall-clock time recorded on the first tick in state 16.
         */
        private long startTime;
        /**
         * Hits taken since the last special sequence; decideNext resets it once it reaches 3.
         */
        private int hitCount;

        @Override
        public void initValues(){
            super.initValues();
            // Slot 22 exists because super.initValues sized stats through this class's
            // getSlotCount, which returns 23.
            stats[22] = 33;
        }

        @Override
        public int getSlotCount(){
        	return 23;
        }

        public void updateFrame() {
                byte side = 0;
        		switch (props[3]) {
        			case 5:
        				side = attackMode;
        				break;
        			case 6:
        				side = hurtSide;
        				break;
        			case 8:
        				side = deathStyle;
        				break;
        		}
        		if (props[3] == 11 && props[32] >= 0) {
        			animationId = -1;
        			setFrame(props[32]);
        		} else if (stateFrames[props[3]].length > 0)
        			super.setFrame(stateFrames[props[3]][props[15] + side * 4]);
        	}

        @Override
        public boolean handleState() {
                if (super.handleState()) return true;
        		switch (props[3]) {
        		case 14:
        			startCharge();
        			return true;
        		case 15:
                	startStrike();
                	return true;
                case 16:
                	jumpAside();
                	return true;
        		}
        		return false;
        }

        @Override
        public void decideNext() {
                if (hitCount >= 3) {
                	hitCount = 0;
                	setState((short) 14);
                } else {
                	super.decideNext();
                }
        }

        @Override
        public void updateIdle() {
                stateTicks++;
                step();
                if (stateTicks > 1 && isAnimationDone()) {
                        hurtSide = 0;
                        setState((short) 0);
                }
        }
        
        public void startCharge() {
    		if (isAnimationDone()) {
                // Flag 16 stays clear while waiting in state 16 and is set again when the jump
                // happens.
                clearFlag(16);
    			setState((short) 16);
    		}
    	}
        
        public void startStrike() {
        	if (isAnimationDone()) {
        		attackMode = 1;
    			setState((short) 5);
        	}
        }
  
        /**
         * Через 3 секунды после входа в состояние отскакивает в случайную сторону от цели
         */
        public void jumpAside(){
            stateTicks++;
            // The first tick records the start time and later ticks compare against it.
            // currentTimeMillis makes the wait real time, not a tick count.
            if (stateTicks == 1) {
                startTime = System.currentTimeMillis();
            }
            else {
                if (System.currentTimeMillis() - startTime > 3000) {
            		int side = GameUtil.randomBelow(4);
            		int jumpX = target.props[8];
            		int jumpY = target.props[9];
            		// Example: side 1 with the target at (100, 60) lands at (116, 60) with facing
            		// 1.
            		switch (side) {
            		case 0:
            			jumpX = target.props[8] - 16;
            			break;
            		case 1:
            			jumpX = target.props[8] + 16;
            			break;
            		case 2:
            			jumpY = target.props[9] + 16;
            			break;
            		case 3:
            			jumpY = target.props[9] - 16;
            		}
            		setPosition((short) jumpX, (short) jumpY);
            		setDirection((short) side);
            		setState((short) 15);
                    setFlag(0x10);
                }
            }
        }

        @Override
        public int handleDamage(ProjectileSystem projectile) {
            // Returning 0 here also skips the base class's negation of the value and its
            // deathStyle change.
            switch (this.props[3]) {
            case 6: 
            case 14: 
            case 15: 
            case 16: 
            	return 0;
            }
        	return super.handleDamage(projectile);
        }
      
        public boolean isBlocked() {
        	return false;
        }

        public byte getMode() {
            if (GameUtil.chance(33)) {
                return 1;
            }
            return 0;
        }

        public void onHitBy(Sprite source, ProjectileSystem projectile) {
        	// Counts every hit, whatever its damage, before the base handling runs.
        	hitCount++;
            super.onHitBy(source, projectile);
        }
        
        public Sprite findNearestTarget() {
            // Always returns the player. The base decideNext drops it later if it is out of notice
            // range.
            return World.player;
        }
        
        
    }
