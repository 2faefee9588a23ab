/**
 * Drives a fighter that picks the nearest sprite with stats[1] of 6 or 7 inside its facing cone,
 * chases it, and strikes or shoots at it; its current mode is kept in props[3]. handleState runs
 * pursue for state 12 and awaitRespawn for state 13, and it leaves every other state to Sprite.
 * Once waitTicks reach zero, decideNext chooses between state 12 and state 1. Frame event 1 in
 * updateCycle calls hitUnitsInReach and event 2 calls shootAtTarget. When the end animation
 * completes and props[33] names a sprite with flag 8, the fighter clears flag 16 for a countdown
 * and then reappears at a random point inside that sprite's bounds.
 */
public class FighterSprite extends Sprite {
	
	/**
	 * Frame ids per state, indexed by props[3]. Each group of four entries covers the four
	 * facings, so updateFrame reads entry facing + side*4. Example: state 6 with hurtSide 1 and
	 * facing 2 reads index 6, which is frame 13. An empty row leaves the current frame unchanged.
	 */
	public static final short[][] stateFrames = new short[][] {
        { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, new short[0], { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, { 6, 6, 7, 8 }, 
        { 9, 9, 10, 11, 12, 12, 13, 14, 15, 15, 16, 17 }, new short[0], { 18, 18, 19, 20, 21, 21, 22, 23 }, 
        new short[0], new short[0], new short[0], { 3, 3, 4, 5 }, { 0, 0, 1, 2 } };	
	
	

		/**
		 * Copied from the sprite named by props[33]. awaitRespawn draws x between [0] and [2] and
		 * y between [1] and [3].
		 */
		private short[] bounds;
		/**
		 * Ticks left in state 13. enterState sets it and awaitRespawn counts it down.
		 */
		private short countdown;

		/**
		 * These three values are refreshed by computeOffsets before each shot. The first two give
		 * the launch point relative to the sprite's position.
		 */
		private int offsetX;
		private int offsetY;
		private int bodyHeight;
		
		/**
		 * stats is sized through getSlotCount, so a subclass that returns more slots gets a larger
		 * array before these writes. props[15] supplies the starting facing.
		 */
		public void initValues() {
			this.setState((short) 10);
			this.stats = new int[getSlotCount()];
			setDirection(this.props[15]);

			this.stats[1] = this.props[16];
			this.stats[14] = this.props[17];
			this.stats[17] = this.props[20];
			this.stats[15] = this.props[18];
			this.stats[16] = this.props[19];
			this.stats[18] = this.props[21];
			this.stats[19] = this.props[22];
			this.stats[21] = this.props[31];
			this.stats[8] = this.props[29];
			this.stats[9] = this.props[30];
			
			this.stats[5] = this.props[24];
			// stats[4] starts equal to stats[5]; awaitRespawn resets it the same way.
			this.stats[4] = stats[5];
			this.stats[20] = this.props[39];

		}

		public int getSlotCount() {
			return 22;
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
			// In state 11, a non-negative props[32] shows that fixed frame and sets animationId to
			// -1 instead of reading the table.
			if (props[3] == 11 &&
					props[32] >= 0) {
				animationId = -1;
				setFrame(props[32]);
			}
			else if (stateFrames[props[3]].length > 0) {
				super.setFrame(stateFrames[props[3]][props[15] + side * 0x4]);
			}
		}

		public boolean handleState() {
			// The base class gets the first chance to handle the state. States 12 and 13 run here
			// only when it reports the state as unhandled.
			if (super.handleState()) {
				return true;
			}
			switch (props[3]) {
			case 12:
				pursue();
				return true;
			case 13:
				awaitRespawn();
				return true;
			}
			return false;
		}

		public void decideNext() {
			// A non-negative stats[17] plays that animation and enters state 9. The method then
			// continues, and unless waitTicks is positive, state 9 is replaced below.
			if (stats[17] >= 0) {
				playAnimation(stats[17]);
				setState((short) 9);
			}
			if (waitTicks > 0) {
				waitTicks--;
				return;
			}
			if (target != null) {
				// Target is dropped when out of notice range or carrying flag 128 or mark 256,
				// then searched for again in the same tick.
				if (!isWithinNoticeRange(target) || target.hasFlag(128) || target.hasMark(256)) {
					target = null;
				}
			}
			if (target == null) {
				target = findNearestTarget();
			}
			if (target != null) {
				setState((short) 12);
			}
			else {
				setState((short) 1);
			}
		}

		public void checkIdle() {
			short moveStep = (short) getMoveStep();
			// упёрлись в препятствие — меняем направление
			if (tryMove(props[15], moveStep) <= 0 && moveStep > 0) {
				setDirection(oppositeFacing());
				waitTicks = 10;
				setState((short) 0);
			}
			// When the animation ends, the fighter picks a random facing from 0..3 and pauses 10
			// ticks in state 0.
			if (isAnimationDone()) {
				setDirection((short) GameUtil.randomBelow(4));
				waitTicks = 10;
				setState((short) 0);
			}
		}

		public void pursue() {
			stateTicks++;
			if (target == null) {
				setState((short) 0);
			}
			else {
				// The fighter turns toward the target on the first tick of the state or when the
				// animation ends. It turns only while turnCooldown is 0, and each turn sets the
				// cooldown to 10.
				if ((stateTicks == 0x1 || isAnimationDone()) &&
						turnCooldown == 0) {
					setDirection(directionTo(target));
					turnCooldown = 0xA;
				}
				// The strike needs both strike range and a zero attackCooldown. getMode sets
				// attackMode, which selects the frame group used in state 5.
				if (isWithinStrikeRange(target) &&
						attackCooldown == 0) {
					attackMode = getMode();
					setState((short) 5);
				}
				else {
					short moveStep = (short) getMoveStep();
					boolean moved = tryMove(props[15], moveStep) > 0;
					// Pursuit continues only while the target is in notice range and the sprite
					// either moved or had a non-positive step. Otherwise it waits 15 ticks in
					// state 0.
					if (isWithinNoticeRange(target) &&
							(moved ||
							moveStep <= 0)) {
						return;
					}
					waitTicks = 0xF;
					setState((short) 0);
				}
			}
		}

		/**
		 * Returns mode 0 here; subclasses override it to choose other strike variants.
		 */
		public byte getMode() {
			return 0;
		}

		public void updateIdle() {
			stateTicks++;
			step();
			// The sprite needs at least two ticks in this state before a finished animation
			// returns it to state 0 and clears hurtSide.
			if (stateTicks > 0x1 && isAnimationDone()) {
				setState((short) 0);
				hurtSide = 0;
			}
		}

		public void updateCycle() {
			// While no hit has landed and frameAdvance() is positive, frameState[1] is pushed
			// forward by that amount.
			if (!attackHit && frameAdvance() > 0) {
				frameState[1] += frameAdvance();
			}
			// Each new frame is consumed once, so its event fires once. The result of event 1 is
			// stored in attackHit, and a stored hit stops the frameState[1] push above.
			if (hasNewFrame()) {
				consumeFrame();
				switch (getFrameEvent()) {
				case 1:
					attackHit = hitUnitsInReach();
					if (attackHit) {
					}
					break;
				case 2:
					shootAtTarget();
					break;
				}
			}
			// The attack ends only when the animation is done and either stats[21] is positive or
			// the target has flag 256 and is out of notice range. The cooldown is taken from
			// stats[21].
			if (isAnimationDone() && 
					(stats[21] > 0 || 
					(target.hasFlag(256) && !isWithinNoticeRange(target)))) {
				attackCooldown = (short) stats[21];
				setState((short) 0);
			}
		}

		public void finishIdle() {
			if (isAnimationDone()) {
				setState((short) 0);
			}
		}

		public void enterState() {
			step();
			// Nothing happens until the animation finishes. deathStyle is reset so the side group
			// in later states starts from 0.
			if (isAnimationDone()) {
				deathStyle = 0;
				Sprite sprite = World.getSprite(this.props[33]);
				// The respawn path applies only when props[33] names an existing sprite with flag
				// 8. In every other case the base enterState runs.
				if (sprite != null && sprite.hasFlag(8)) {
					this.bounds = sprite.getBounds();
					// Example: props[34] = 3 gives 42. awaitRespawn leaves state 13 once this
					// drops below zero, 43 ticks later. The short cast wraps if props[34] exceeds
					// 2340.
					this.countdown = (short) (this.props[34] * 14);
					this.clearFlag(16);
					this.setState((short) 13);
				}
				else {
					super.enterState();
				}
				// Whichever path was taken, a props[36] of 1 spawns one of five randomly chosen
				// effect ids at props[8], props[9].
				if (props[36] == 0x1) {
					EffectManager.spawn(World.effectImages, (short) GameUtil.randomBelow(0x5), this.props[8], this.props[9], (short) 0, -1);
				}
			}
		}

		public void awaitRespawn() {
			this.countdown--;
			// On the tick the countdown goes negative, this restores what enterState and
			// initValues changed: flag 16 is set again, flag 128 is cleared and stats[4] is
			// refilled from stats[5]. The fighter is then placed at a random point in bounds.
			if (this.countdown < 0) {
				this.setFlag(16);
				this.clearFlag(128);
				this.stats[4] = stats[5];
				this.props[4] = 1;
				setPosition((short) GameUtil.randomRange(this.bounds[0], this.bounds[2]), (short) GameUtil.randomRange(this.bounds[1], this.bounds[3]));
				setState((short) 0);
			}
		}

		public boolean hitUnitsInReach() {
			// Every world slot is scanned, using the same filter as findNearestTarget plus a
			// hit-box overlap. handleContact is called last, so the && short-circuit calls it only
			// on sprites that pass every other test.
			int hits = 0;

			int i = 0;
			while (i < World.sprites.length) {
				Sprite sprite = World.getSprite(i);
				if (sprite != null &&
						sprite.hasFlag(8) &&
						sprite.hasFlag(16) &&
						!sprite.hasMark(16) &&
						(sprite.stats[1] == 0x6 ||
						sprite.stats[1] == 0x7) &&
						GameUtil.rectsOverlap(getHitBox(), sprite.getBodyBox()) &&
						sprite.handleContact(this) > 0) {
					hits++;
				}
				i++;
			}
			return hits >= 0x1;
		}

		private void computeOffsets() {
			short[] box = getHitBox();
			// offsetX is the hit box's horizontal centre minus props[8], and offsetY is its bottom
			// edge minus props[9]. Example: box {10,20,30,50} with props[8]=15 and props[9]=45
			// gives offsetX 5, offsetY 5 and bodyHeight 30.
			this.offsetX = box[0] + (box[2] - box[0]) / 0x2 - this.props[8];
			this.offsetY = box[3] - this.props[9];
			this.bodyHeight = box[3] - box[1];
		}

		public boolean shootAtTarget() {
			if (target != null) {
				this.computeOffsets();
				short targetX;
				short targetY;
				short height = (short) this.bodyHeight;
				// A target whose spriteTypes entry is 92 is aimed at a random point inside its
				// bounds. Any other target is aimed at its own position.
				if (World.spriteTypes[target.props[0]] == 92) {
					short[] box = target.getBounds();
					targetX = (short) GameUtil.randomRange(box[0], box[2]);
					targetY = (short) GameUtil.randomRange(box[1], box[3]);
				}
				else {
					targetX = target.props[8];
					targetY = target.props[9];
				}
				// The y difference is negated before atan2Deg, so a target above the sprite gives
				// a positive second argument.
				short angle = (short) GameUtil.atan2Deg(targetX - this.props[8], -(targetY - this.props[9]));
				int frame = World.animations[this.props[6]].getFrameId(this.props[7], frameState[0]);
				ProjectileSystem.spawn(this, getPosX() + this.offsetX, getPosY() + this.offsetY,
						height, angle, 0x19 + GameUtil.randomRange(0, 0x10), this.stats[8], frame);
			}
			// Returns true even when there is no target and nothing was spawned.
			return true;
		}

        public boolean isWithinNoticeRange(Sprite target) {
            // Notice range uses props[28] and props[27]; strike range uses props[26] and props[25].
            // Both use the sector of the current facing.
            return GameUtil.inCone(Sprite.sectorFor(this.props[15]), this.props[8], this.props[9], this.props[28], this.props[27], target.props[8], target.props[9]);
        }

        public boolean isWithinStrikeRange(Sprite target) {
            return GameUtil.inCone(Sprite.sectorFor(this.props[15]), this.props[8], this.props[9], this.props[26], this.props[25], target.props[8], target.props[9]);
        }
         
        public int handleDamage(ProjectileSystem projectile) {
            short damage = projectile.getValue(-5);
            // A negative value under key -5 is made positive unless isBlocked() holds. When
            // blocked, the value stays negative and deathStyle becomes 1. Either way the base
            // handleDamage then runs.
            if (damage < 0 ) {
                if (!isBlocked()) {
                    projectile.setValue(-5, -damage);
                }
                else {
					deathStyle = 1;
                }
            }
			
        	
            return super.handleDamage(projectile);
        }
        
        public void onCollide(Sprite source, ProjectileSystem projectile) {
            // Any collision makes this fighter the player's target before the base handling runs.
            World.player.setTarget(this);
            super.onCollide(source,projectile);
        }
        
        public boolean isBlocked() {
            // Blocking depends only on props[37] being 1.
            if (props[37] == 1) {
            	return true;
            }
        	return false;
        }
         
        public Sprite findNearestTarget() {
            Sprite nearest = null;
            
            // Candidates at an approxHypot distance of 100000 or more can never be chosen.
            int minDistance = 100000;
            for (int i = 0; i < World.sprites.length; i++){
            	Sprite t = World.getSprite(i);
            	if (t == null ||
            			!t.hasFlag(16) ||
            			!t.hasFlag(8) ||
            			t.hasMark(16) ||
            			(t.stats[1] != 0x6 &&
            			t.stats[1] != 0x7)) {
            		continue;
            	}
            	if (isWithinNoticeRange(t)) {

                    int delta = GameUtil.approxHypot(t.props[8] - props[8], t.props[9] - props[9]);
                    // The strict comparison keeps the earliest slot when two candidates are at
                    // equal distance.
                    if (delta < minDistance) {
                        nearest = t;
                        minDistance = delta;
                    }
            	}
            }
            return nearest;
        }

        public void setTarget(Sprite target) {
            this.target = target;
        }
        
 }
