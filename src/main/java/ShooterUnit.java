import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class ShooterUnit extends Sprite {

	/**
	 * Row is picked through frameIndexTable and column by props[15]. Rows with 4 entries cover
	 * directions 0-3, rows with 8 entries cover 0-7.
	 */
	public static final short[][] frameTable = {
		{ 0, 0, 1, 2, 3, 3, 4, 4 },
		{ 5, 5, 6, 7 },
		{ 13, 13, 14, 15, 16, 16, 17, 17 },
		{ 35, 35, 36, 37 },
		{ 23, 23, 24, 25 },
		{ 26, 26, 27, 28 },
		{ 29, 29, 30, 31 },
		{ 38, 38, 39, 40 },
		{ 41, 41, 42, 43 },
		{ 8, 8, 9, 10, 11, 11, 12, 12 },
		{ 44, 44, 45, 46 },
		{ 47, 47, 48, 49 },
		{ 50, 50, 51, 52 },
		{ 53, 53, 54, 55 },
		{ 53, 53, 54, 55 },
		{ 32, 32, 33, 34 },
		{ 56, 56, 57, 58 },
		{ 18, 18, 19, 20, 21, 21, 17, 17 },
		{ 71, 71, 72, 73, 74, 74, 75, 75 } };

	// Per state: which row of frameTable each sub-state uses.
	public static final short[][] frameIndexTable = {
		{ 0 },
		{ 1 },
		{ 0 },
		{ 0 },
		{ 1 },
		{ 2, 3 },
		{ 4, 5, 6 },
		{ 0 },
		{ 7, 8 },
		{ 1 },
		new short[0],
		new short[0],
		{ 16 },
		{ 9 },
		{ 10, 11, 12 },
		{ 13, 14 },
		{ 17 },
		{ 15 },
		{ 0 },
		{ 18 } };

	public int[] counters = new int[5];

	// Row of frameTable chosen by updateFrame.
	private short frameIndex;

	// Number of input ticks processed.
	public int tickCount;

	public int[] cooldowns = new int[4];

	// Input polled this tick; committed by the current state's handler.
	private short pendingAction;
	private short pendingDirection;
	private short prevAction;
	private short prevDirection;
	
	public short[] aimOffsets = new short[2];
	public short[] aimSpeeds = new short[2];

    public void advanceTick()
    {
    	tickCount++;
    }
    
    public void initValues() {
        // Size stats[] from getSlotCount().
        stats = new int[getSlotCount()];
        stats[2] = props[16];
        stats[1] = 7;
        stats[8] = props[19];
        stats[9] = props[20];
        // Equal values put a fresh unit's marker in its top band.
        stats[5] = stats[4] = props[21];
        
        onStateEnter((short)1, true);

        clearSlots();

        // The first weapon is always available.
        unlockedWeapons[0] = true;
    }

    public int getSlotCount() {
        return 21;
    }
    
    public void paint(Graphics g, int cameraX, int cameraY)
    {
        super.paint(g, cameraX, cameraY);
    }

    public int handleDamage(ProjectileSystem projectiles)
    {
        return super.handleDamage(projectiles);
    }
    
    public int handleContact( Sprite attacker )
    {
    	if ((props[2] & 0x1000) == 0x1000) 
            return 0;

        // In these states a blow does not reach the unit.
        switch(props[3]) {
        case 15:
        case 16:
        case 17:
        case 6:
			return 0;
        // A blow while holding an object releases both this unit and the object first.
        case 14:
        	releaseHold();
            break;
        }
        
        return super.handleContact(attacker);
    }
    
    public void onHitBy(Sprite source, ProjectileSystem projectiles)
    {
    	super.onHitBy(source, projectiles);
    	SoundManager.playSound(0, 1);
    }
    
    public void onCollide(Sprite other, ProjectileSystem projectiles  )
    {
    	super.onCollide(other, projectiles);
    }

	private Controller heldObject;
	private byte holdDirection;
	public boolean startHold( Controller heldObject )
	{
		if ( props[3] == 0 )
		{
			this.heldObject = heldObject;
			this.holdDirection = (byte)props[15];
			pushState = 0;
			setState( (short)14 );
			return true;
		}
		return false;
	}

	public boolean startCarry( Controller target )
	{
		if ( props[3] == 0 )
		{
			this.targetEntity = target;
			targetMode = 0;
			setState( (short)15 );
			return true;
		}
		return false;
	}

	public boolean startUse( Controller target )
	{
		if ( props[3] == 0 )
		{
			targetEntity = target;
			targetMode = 1;
			setState( (short)15 );
			return true;
		}
		return false;
	}

	private Controller targetEntity;
	private byte targetMode;
	private static short[] boxBuffer = new short[4];

	/**
	 * Returns the one static buffer, not a new array. Returns null with no target entity.
	 */
	public short[] targetEntityBox()
	{
		if ( targetEntity != null )
		{
			GameUtil.offsetRectInto( targetEntity.hitBox, boxBuffer,
					targetEntity.getBoxX(), targetEntity.getBoxY() );
			return boxBuffer;
		}
		
		return null;
	}
	
	public static short[] climbedBox;

	// 0 = no direction pushed, 1 = pushing along holdDirection, 2 = pushing another way.
	private byte pushState;

	// Cleared on every state change.
	public boolean shotReady = false;
	private byte waitTicks;

	// Set by the cycle key in target selection; handled by handleSelect().
	private boolean nextTargetRequested;
	private boolean retreating;
	
	public void onStateEnter(short state, boolean force) {
	}
	
	/**
	 * Clearing here before the state-13 block makes target selection pick a fresh best candidate.
	 * Re-entering 13, or going on to 5 or 19, keeps the current target.
	 */
	public void setState(short state) {
		// Leaving target selection for anything but firing or aiming the rifle drops the target.
		if (props[3] == 13
				&& state != 13 && state != 5 && state != 19) {
			currentTarget = null;
		}

		if ( state == 13 )
		{
			// An existing target is kept, and so is its cooldown. Only a newly chosen target
			// resets cooldownTicks.
			rankCandidates();
			if ( currentTarget == null )
			{
				currentTarget = currentCandidate(); // select first (highest score).
				cooldownTicks = weaponStats[ weaponType ][ 3 ];
			}
		}

		super.setState(state);
		// Cleared after super.setState, so nothing set during the transition survives it.
		shotReady = false;
	}

	public void updateFrame() {
		byte subState = 0;
		
		switch ( props[3] )
		{ 
	    case 5:
	    {
			subState = attackMode;
	    }
	    break;
	
	    case 6:
	    {
	    	subState = hurtSide;
	    }
	    break;
	
		case 14:
		{
			subState = pushState;
		}
		break;

		case 15:
		{
			subState = targetMode;
		}
		break;
		}
	
		if ( frameIndexTable[props[3]].length > 0 )
		{
			frameIndex = frameIndexTable[props[3]][subState];
			// A row of 4 shows a diagonal facing as its side.
			super.setFrame( frameTable[ frameIndex ][ props[15] < frameTable[ frameIndex ].length ? props[15] : props[15] & 1 ] );
		}
	}
	
	public boolean handleState()
	{
		if ( props[4] <= 0 )
		{
			System.out.println( "error!" );
		}
		lastWeapon = null;

		if ( weaponType != 0 )
		{
			// Cooldown falls by column 5 each tick and stops at 0. For the shell weapon, picking a
			// target sets 20, so 10 ticks pass before a full-damage shot. Each shot then sets 12,
			// which is 6 ticks.
			cooldownTicks -= weaponStats[ weaponType ][ 5 ]; 
			if ( cooldownTicks < 0 )
			{
				cooldownTicks = 0;
			}
		}

		if ( !hasFlag( (1 << 7) ) && !hasFlag( (1 << 8) ) )
		{
			advanceTick();

			// When flag bit 7 or 8 is set, pendingDirection keeps last tick's value.
			pendingAction = -1;

			short flag = (short)0x2000;
			if ( ( props[2] & flag ) != flag )
			{
				pollInput();
			}
		}
		
		// When the base class handles the tick, the state handlers below are skipped.
		if ( super.handleState() )
			return true;

		switch ( props[3] ) {
		case 12:
			handleRun();
			return true;

		case 13:
			handleSelect();
			return true;

		case 14:
			handleHold();
			return true;

		case 15:
			handleCarry();
			return true;

		case 16:
			handleReload();
			return true;

		case 17:
			finishLinking();
			return true;

		case 18:
			waitForTarget();
			return true;
		
		case 19:
			handleRifleAim();
			return true;
		
		default:
			return false;
		}
	}
	
	public void decideNext() {
		if ( pendingDirection != -1 )
		{
			if ( props[15] != pendingDirection )
			{
				setDirection( pendingDirection );
			}
		}

		switch ( pendingAction )
		{
		case 1:
			setState( (short)1 );
			break;

		case 3:
			attackMode = 0;
			setState( (short)5 );
			break;

		case 6:
			// Start target selection from the best candidate.
			{
				candidateIndex = 0;
				currentTarget = null;
				setState( (short)13 );
			}
			break;
			
		case 7:
			setState( (short)12 );
			break;

		case 8:
			setState( (short)16 );
			break;

		default:
			break;
		}
		
		if ( props[3] != 0 )
		{
			return;
		}
	}
	
	public void checkIdle() {
		switch (pendingAction) {
		case -1: setState((short)0); break;
		case  3: attackMode = 0;	setState((short)5); break;
	    }
		if (props[3] != 1) {
			return;
		}
		if (pendingDirection != -1 && props[15] != pendingDirection) {
			setDirection( pendingDirection );
		}

		short moveStep = (short)getMoveStep();
		tryMove(props[15], moveStep);

		// Each walk cycle ends in state 0, where a direction held long turns into a run.
		if (isAnimationDone()) {
			setState((short)0);
		}
	}

	public void handleRun() {
		short moveStep = (short)getMoveStep();
		tryMove(props[15], moveStep);

		if (isAnimationDone()) {
			setState((short)0);
		}
	}
	
	public void handleReload() {
		stateTicks++;
	
		if ( stateTicks == 1 )
		{
			SoundManager.playSound( 6, 1 );
		}
			
		if (isAnimationDone()) {
			int reloadMarker = 0;
			
			// Maps the weapon to the marker recalcPower counts: -2 for weapon 1, -1 for weapon 2.
			switch ( weaponType )
			{
			case 1:
				reloadMarker = -2;
				break;

			case 2:
				reloadMarker = -1;
				break;
			}
			
			// Apply every held slot that restocks the current weapon.
			for ( int w = 0; w < ShooterUnit.weapons.length; w++ )
			{
				// Read fresh each pass, because useWeapon can empty this entry through
				// removeWeaponSlot.
				WeaponSlot weapon = weapons[w];
				if ( weapon != null )
				{
					short[] weaponData = WeaponConfig.table[ weapon.getType() ];
					for ( int t = 0; t < weaponData.length; t += WeaponConfig.stride )
					{
						if ( weaponData[t+0] == reloadMarker )
						{
							useWeapon( weapon );
							// Each held slot is used at most once per reload, even if it lists
							// several matching entries.
							break;
						}
					}
				}
			}

			setState( (short)13 );
		}
	}
	
	public void handleHold()
	{
		if ( Input.isDown( 16512 ) )
		{
			Input.consume();
			releaseHold();
			return;
		}
		
		int pressedDirection = -1;
		// Hold directions 0/1 only read keys 4/8 (directions 0/1), and 2/3 only read keys 1/2
		// (directions 2/3). The key-to-direction mapping matches pollInput.
		switch ( holdDirection )
		{
		case 0:
		case 1:
			if ( Input.wasPressed( 4 ) )
			{	
				pressedDirection = 0;
			}
			else if ( Input.wasPressed( 8 ) )
			{
				pressedDirection = 1;
			}
			break;
			
		case 2:
		case 3:
			if ( Input.wasPressed( 1 ) )
			{	
				pressedDirection = 2;
			}
			else if ( Input.wasPressed( 2 ) )
			{
				pressedDirection = 3;
			}
			break;
		}

		if ( pushState == 0 )
		{
			if ( pressedDirection != -1 )
			{
				if ( pressedDirection == holdDirection )
				{
					pushState = 1;
				}
				else
				{
					pushState = 2;
				}
				setDirection( (short)pressedDirection );
			}
		}
		else if ( pressedDirection != -1 )
		{
			if ( pressedDirection != props[15] )
			{
				if ( pressedDirection == holdDirection )
				{
					pushState = 1;
				}
				else
				{
					pushState = 2;
				}
				setDirection( (short)pressedDirection );
			}
			
			if ( pushState == 1 )
			{
				tryMove( (short)pressedDirection, (short)heldObject.moveAlong( this, pressedDirection ) );
			}
			else if ( pushState == 2 )
			{
				tryMove( (short)pressedDirection, (short)heldObject.getStep() );
				// The held object moves along too; if it moves less than its step, the unit steps
				// back the opposite way.
				if ( heldObject.moveAlong( this, pressedDirection ) < heldObject.getStep() )
				{
					tryMove( oppositeDirection( (short)pressedDirection ), (short)heldObject.getStep() );
				}
			}
		}
		else
		{
			pushState = 0;
			setDirection( holdDirection );
		}
	}
	
	private void releaseHold()
	{
		setState( (short)0 );
		heldObject.setState( (short)0 );
		heldObject = null;
	}
	
	public void handleCarry()
	{
		short moveStep = (short)getMoveStep();
		if ( moveStep > 0 )
		{
			if ( targetMode == 0 )
			{
				props[4] += targetEntity.holdCost + 1;
			}
			else if ( targetMode == 1 )
			{
				climbedBox = null;
			}
		}
		
		tryMove( props[15], moveStep );
		if ( moveStep > 0 && targetMode == 1 )
		{
			props[4] -= targetEntity.holdCost + 1;
		}

		if ( isAnimationDone() )
		{
			if ( targetMode == 0 )
			{
				// This is the shared static boxBuffer, so a later targetEntityBox call overwrites
				// what climbedBox shows.
				climbedBox = targetEntityBox();
			}
			else if ( targetMode == 1 )
			{
				climbedBox = null;
				targetEntity.setState( (short)0 );
				targetEntity = null;
			}

			setState((short)0);
		}
	}

	public void updateCycle() {
		if ( currentTarget != null )
		{
			short direction = directionTo( currentTarget );
			if ( direction != props[15] )
				setDirection( direction );
		}

		stateTicks++;

		// Sound plays only on the first tick of an attack started at attackMode 0. updateIdle enters
		// with attackMode 1 and stays silent.
		if ( stateTicks == 1 && attackMode == 0 )
		{
			switch ( weaponType )
			{
			case 0:
				SoundManager.playSound( 5, 1 );
				break;

			case 1:
				SoundManager.playSound( 3, 1 );
				break;

			case 2:
				SoundManager.playSound( 4, 1 );
				break;
			}
		}

		if ( hasNewFrame() )
		{
			consumeFrame();
			
			// Command 2 fires and spends one ammo. Running out with reserve power moves to reload
			// (16); running out without it returns to selection (13).
			switch ( getFrameEvent() )
			{
			case 1:
				attackHit = hitTargetsInRange();
				if ( attackHit ) {
				}
				break;
				
			case 2:
			{
				fireAtTarget();
				
				int status = consumeAmmo( weaponType, 1 );
				
				if ( status == 1 )
				{
					setState( (short)16 );
					break;
				}
				if ( status == -1 )
				{
					setState((short)13);
				}
			}
			break;
			}
		}

		// A state change above ends this tick's attack handling.
		if ( props[3] != 5 )
		{
			return;
		}

		if ( isAnimationDone() )
		{
			if ( weaponType == 0 )
			{
				setState( (short)0 ); 
			}
			else if ( weaponType != 1 && ( weaponType != 2 || Input.wasPressed( 16512 ) ) )
			{
				if ( weaponType == 2 && Input.wasPressed( 16512 ) )
				{
					// Keep firing: pick a new target if the current one is gone.
					if ( currentTarget == null ||
							currentTarget.hasFlag( (1 << 8) ) || currentTarget.hasFlag( (1 << 7) ) )
					{
						candidateIndex = 0;
						rankCandidates();
						currentTarget = currentCandidate();
						cooldownTicks = weaponStats[ weaponType ][ 3 ];
					}

					if ( currentTarget != null )
					{
						setDirection( directionTo( currentTarget ) );
					}
					// Resetting stateTicks makes the attack sound play again on the next tick when
					// attackMode is 0.
					stateTicks = 0;
				}
			}
			else
			{
				if ( currentTarget != null &&
						( currentTarget.hasFlag( (1 << 8) ) || currentTarget.hasFlag( (1 << 7) ) ) )
				{
					candidateIndex = 0;
					currentTarget = null;
				}
				setState( (short)13 );
			}
		}
	}

	public void waitForTarget()
	{
		// lockedTarget must be set, as attachTo does. The link starts once the target leaves state
		// 5, or after 5 fire presses. waitTicks resets only when it reaches 5.
		if ( lockedTarget.props[3] != 5 )
		{
			setState( (short)17 );
		}
		else if ( Input.isDown( 16512 ) )
		{
			Input.consume();
			waitTicks++;
			if ( waitTicks >= 5 )
			{
				setState( (short)17 );
				waitTicks = 0;
			}
		}
	}
	
	public void finishLinking()
	{
		if ( hasNewFrame() )
		{
			lockedTarget.setState( (short)15 );
		}
		
		if ( isAnimationDone() )
		{
			this.lockedTarget = null;
			setState( (short)0 );
		}
	}

	public void updateIdle()
	{
		step();
	
		if ( isAnimationDone() )
		{
			if ( hurtSide == 1 && lockedTarget != null )
			{
				setState( (short)18 );
			}
			else if ( hurtSide == 2 )
			{
				attackMode = 1;
				setState( (short)5 );
			}
			else 
			{
				setState((short)0);
			}

			// Reset after dispatch so the next special starts without a hurtSide.
			hurtSide = 0;
		}
	}
	
	public void handleSelect()
	{
		if ( pendingDirection != -1 && props[15] != pendingDirection )
		{
			setDirection( pendingDirection );
		}

		switch ( pendingAction )
		{
		case 0:
			setState( (short)0 );
			break;

		case 1:
			setState( (short)1 );
			break;

		case 2:
			setState( (short)12 );
			break;
			
		case 3:
			attackMode = 0;
			setState( (short)5 );
			break;

		case 8:
			setState( (short)16 );
			break;
			
		case 9:
			setState( (short)19 );
			break;
			
		}

		// If the state changed above, nextTargetRequested stays set until the next tick spent in
		// state 13.
		if ( props[3] != 13 )
		{
			return;
		}

		if ( nextTargetRequested )
		{
			// Cycle to the next target, skipping the current one when possible.
			nextTargetRequested = false;
			rankCandidates();
			// With two or more candidates, the loop stops at the first one that is not
			// currentTarget.
			if ( candidateCount > 1 )
			{
				Sprite next;
				do {
					advanceCandidate();
					next = currentCandidate();
				} while ( next == currentTarget );
				currentTarget = next;
			}
			else
			{
				advanceCandidate();
				currentTarget = currentCandidate();
			}
			cooldownTicks = weaponStats[ weaponType ][ 3 ];
		}

		if ( currentTarget != null )
		{
			short direction = directionTo( currentTarget );
			if ( direction != props[15] )
				setDirection( direction );
		}
	}
	
	public void handleRifleAim()
	{
		retreating = false;
		// Letting go of the fire key fires (state 5, attackMode 0). retreating is set only if that
		// tick was a frame end.
		if ( !Input.wasPressed( 16512 ) )
		{
			if ( hasNewFrame() )
				retreating = true;

			attackMode = 0;
			setState( (short)5 );
		}
		
		if ( hasNewFrame() )
		{
			frameState[0]--;
		}
		
		if ( currentTarget != null )
		{
			short direction = directionTo( currentTarget );
			if ( direction != props[15] )
				setDirection( direction );
		}
	}

	public final boolean hitTargetsInRange()
	{
        boolean hitTarget = false;
    	
    	short[] hitBox = getHitBox();
        
        for ( int i = 0; i < World.spriteCount; i++ )
        {
            Sprite target = World.getSprite( World.spriteIds[ i ] );
			if ( target != null &&
					target.hasFlag( 8 ) &&
					!target.hasMark( 16 ) &&
					( target.stats[1] == 4 || target.stats[1] == 5 ) &&
					!target.hasFlag( (1 << 7) ) && !target.hasFlag( (1 << 8) ) &&
					GameUtil.rectsOverlap( hitBox, target.getBodyBox() ) &&
					target.handleContact( this ) > 0 )
			{
				hitTarget = true;
			}
        }
        
        return hitTarget;
	}
	
	public final boolean fireAtTarget()
	{
		computeAim();

		int muzzleX = props[8] + aimDx;
		int muzzleY = props[9] + aimDy;
		int height = aimHeight;

        int damage = weaponStats[ weaponType ][ 1 ];
        if ( damage <= 0 )
        {
        	System.out.println(">> ERROR : GUN POWER IS " + damage + "!!!");
        }
        int speed  = 50;

        int frameId = World.animations[ props[6] ].getFrameId( props[7], frameState[0] );

        int aimAngle;
        if ( currentTarget != null )
        {
        	// Screen y grows downward, so the y difference is negated before atan2Deg to get a
        	// counter-clockwise angle.
        	aimAngle = GameUtil.atan2Deg(
        			currentTarget.props[8] - muzzleX, -( currentTarget.props[9] - muzzleY ) );
        	// While cooldown is pending, the shot uses the lower damage, random spread and speed
        	// jitter. Without a target, spread and jitter always apply.
        	if ( cooldownTicks != 0 )
			{
				damage = weaponStats[ weaponType ][ 0 ];
				// Subtracting half of the spread centres the offset on the aim line. For the shell
				// weapon, 10 gives a random value minus 5.
				aimAngle += GameUtil.randomBelow( weaponStats[ weaponType ][ 6 ] )
						- weaponStats[ weaponType ][ 6 ] / 2;
				speed += GameUtil.randomBelow( 16 );
			}
        }
        else 
        {
        	aimAngle = facingAngles[ props[15] ] + ( GameUtil.randomBelow( weaponStats[ weaponType ][ 6 ] ) 
					- ( weaponStats[ weaponType ][ 6 ] / 2 ) );	
        	speed += GameUtil.randomBelow( 16 );
        }
        
        if ( weaponType == 1 && GameUtil.chance(25) )
        {
        	damage = -damage;
        	retreating = false;
        }
        
		ProjectileSystem.spawn( this, muzzleX, muzzleY, height, aimAngle, speed, damage, frameId );

        cooldownTicks = weaponStats[ weaponType ][ 4 ];

        return true;
	}

	public void pollInput()
	{
		prevAction = pendingAction;
		prevDirection = pendingDirection;

		pendingAction = -1;
		pendingDirection = -1;

		switch (props[3]) {
		case 0:
		{
			// The fire key takes priority over every direction key. Weapon 0 attacks at once.
			// Other weapons reload when out of ammo with power left, do nothing when out of ammo
			// without power, and otherwise start target selection.
			if ( Input.isDown( 16512 ) )
			{
				if ( weaponType == 0 )
				{
					pendingAction = 3;
					pendingDirection = props[15];
					break;
				}

				if ( getAmmo( weaponType ) <= 0 )
				{
					// Out of ammo: reload if reserve power is left.
					if ( getPower( weaponType ) > 0 )
					{
						pendingAction = 8;
						pendingDirection = props[15];
					}
					break;
				}
				
				pendingAction = 6;
				pendingDirection = props[15];
				break;
			}

			if ( Input.isDown( 16 ) )
			{
				break;
			}

			// Priority order: a direction held long runs (state 12), then one held now walks, then a
			// tap only turns. Only state 0 accepts the four extra facings 4-7.
			if ( Input.isHeld( 1 ) )
			{
				pendingAction = 7;
				pendingDirection = 2;
			}
			else if ( Input.isHeld( 2 ) )
			{
				pendingAction = 7;
				pendingDirection = 3;
			}
			else if ( Input.isHeld( 4 ) )
			{
				pendingAction = 7;
				pendingDirection = 0;
			}
			else if ( Input.isHeld( 8 ) )
			{
				pendingAction = 7;
				pendingDirection = 1;
			}
			else if ( Input.wasPressed( 1 ) )
			{
				pendingAction = 1;
				pendingDirection = 2;
			} 
			else if ( Input.wasPressed( 2 ) )
			{
				pendingAction = 1;
				pendingDirection = 3;
			}
			else if ( Input.wasPressed( 4 ) )
			{
				pendingAction = 1;
				pendingDirection = 0;
			}
			else if ( Input.wasPressed( 8 ) )
			{
				pendingAction = 1;
				pendingDirection = 1;
			}
			else if ( Input.isDown( 1 ) )
			{
				pendingDirection = 2;
			}
			else if ( Input.isDown( 2 ) )
			{
				pendingDirection = 3;
			}
			else if ( Input.isDown( 4 ) )
			{
				pendingDirection = 0;
			}
			else if ( Input.isDown( 8 ) )
			{
				pendingDirection = 1;
			}
			else if ( Input.isDown( 32 ) )
			{
				pendingDirection = 4;
			}
			else if ( Input.isDown( 64 ) )
			{
				pendingDirection = 5;
			}
			else if ( Input.isDown( 256 ) )
			{
				pendingDirection = 6;
			}
			else if ( Input.isDown( 512 ) )
			{
				pendingDirection = 7;
			}
		}
		break;

		case 1:
		{
			if ( Input.wasPressed( 1 ) )
			{
				pendingAction = 1;
				pendingDirection = 2;
			}
			else if ( Input.wasPressed( 2 ) )
			{
				pendingAction = 1;
				pendingDirection = 3;
			}
			else if ( Input.wasPressed( 4 ) )
			{
				pendingAction = 1;
				pendingDirection = 0;
			}
			else if ( Input.wasPressed( 8 ) )
			{
				pendingAction = 1;
				pendingDirection = 1;
			}
		}
		break;
		
		case 13:
		{
			if ( Input.wasPressed( 16512 ) && getAmmo( weaponType ) > 0 )
			{
				if ( weaponType == 1 )
				{
					pendingAction = 9;
					break;
				}
				pendingAction = 3;
				break;
			}
			
			if ( Input.isDown( 16 ) )
			{
				break;
			}
	
			if ( Input.wasPressed( 1 ) )
			{
				pendingAction = 1;
				pendingDirection = 2;
			} 
			else if ( Input.wasPressed( 2 ) )
			{
				pendingAction = 1;
				pendingDirection = 3;
			}
			else if ( Input.wasPressed( 4 ) )
			{
				pendingAction = 1;
				pendingDirection = 0;
			}
			else if ( Input.wasPressed( 8 ) )
			{
				pendingAction = 1;
				pendingDirection = 1;
			}
			else if ( Input.isDown( 1 ) )
			{
				pendingAction = 0; // go back to idle
				pendingDirection = 2;
			}
			else if ( Input.isDown( 2 ) )
			{
				pendingAction = 0; // go back to idle
				pendingDirection = 3;
			}
			else if ( Input.isDown( 4 ) )
			{
				pendingAction = 0; // go back to idle
				pendingDirection = 0;
			}
			else if ( Input.isDown( 8 ) )
			{
				pendingAction = 0; // go back to idle
				pendingDirection = 1;
			}
			else if ( Input.isDown( 1024 ) ) {
				// Request cycling to the next target.
				nextTargetRequested = true;
				Input.consume();
			}
		}
		break;
        }
        
        // Cycle to the next unlocked weapon.
        if ( Input.isDown( 2048 ) && props[3] != 19 )
        {
        	Input.consume();
        	byte next = weaponType;
            // Ends within one lap only while some entry is unlocked. initValues unlocks entry 0.
            do
            {
        		next++;
        		if ( next > 2 )
        		{
        			next = 0;
        		}
        	} while ( !unlockedWeapons[ next ] );

        	if (next != weaponType) {
        		setWeaponType(next);
        		// Action 0 is ignored by decideNext. In target selection, handleSelect
        		// treats it as a return to idle.
        		pendingAction = 0;
            	Hud.onWeaponChanged(next);
        	}
        }
	}

	public final void onAttach( Sprite ownerActor )
	{
	}

	/**
	 * Static, so weaponType, cooldownTicks and both power totals are shared by every ShooterUnit.
	 * Ammo counts are per instance.
	 */
	public static byte weaponType;
	public static int  cooldownTicks;

	private boolean[] unlockedWeapons = new boolean[3];

    // Ammo count for weapon types 1 and 2.
    private int rifleAmmo;
    private int shellAmmo;

    // Reserve power from held weapon slots for weapon types 1 and 2.
    private static int riflePower;
    private static int shellPower;

	private static final short[] facingAngles = { 180, 0, 90, 270, 135, 45, 225, 315 };

	/**
	 * Columns by use: [0] damage while cooldownTicks is non-zero, [1] damage otherwise, [2] ammo
	 * cap, [3] cooldown set on picking a target, [4] cooldown set after a shot, [5] cooldown drop
	 * per tick, [6] spread in degrees. Row index is weaponType. load() replaces this whole table
	 * with the saved one.
	 */
	public static short[][] weaponStats = {
		{ 0, 0, 0, 0, 0, 0, 0 },
		{ 100, 200, 10, 16, 8, 2, 6 },
		{ 150, 300, 30, 20, 12, 2, 10 } };
    
	private void clearSlots() {
		for ( int i = 0; i < slotLock.length; i++ )
		{
			// -1 marks a slot with no lock.
			slotLock[i] = -1;
		}
	}

	private short[] slotLock = new short[15];

	public static WeaponSlot[] weapons = new WeaponSlot[36];

	public boolean canAct() {
		switch (props[3]) {
			case 0:
			case 1:
			case 3:
			case 4:
			case 12:
				return true;
			default:
				return false;
		}
	}

	/** Return current ammo count for weapon type 1 or 2. */
	public int getAmmo(int type) {
		switch (type) {
			case 1:
                return rifleAmmo;

			case 2:
				return shellAmmo;
        			
			default:
				return 0;
		}
	}

	/** Return current reserve power for weapon type 1 or 2. */
	public int getPower(int type) {
		switch (type) {
			case 1:
                return riflePower;

			case 2:
				return shellPower;
        			
			default:
				return 0;
		}
	}
	
	/**
	 * Consume ammo for weapon type 1 or 2.
	 * Returns  1 if the ammo ran out but reserve power is left.
	 * Returns -1 if the ammo ran out and no reserve power is left.
	 * Returns  0 otherwise.
	 */
	private int consumeAmmo(int type, int count) {
        if (type == 1) {
			rifleAmmo -= count;
			if (rifleAmmo <= 0)
			{
				if ( riflePower > 0 )
				{
					return 1;
				}

				return -1;
			}
        } 
        else if (type == 2)
        {
			shellAmmo -= count;
			if (shellAmmo <= 0)
			{
				if ( shellPower > 0 )
				{
					return 1;
				}
				return -1;
			}
        }
        return 0;
	}

	/** Add 'count' ammo to weapon type 1 or 2, capped at its maximum. */
	public void addAmmo(int type, int count) {
		switch (type) {
			case 1:
			{
				rifleAmmo += count;
				if ( rifleAmmo > weaponStats[type][2])
					rifleAmmo = weaponStats[type][2];
			}
			break;
			
			case 2:
			{
				shellAmmo += count;
				if ( shellAmmo > weaponStats[type][2]) 
					shellAmmo = weaponStats[type][2];
			}
			break;
			
			default:
				break;
		}
	}

	/** Recomputes the reserve power from the held weapon slots. */
	private static void recalcPower() {
		riflePower = 0;
		shellPower = 0;
		for (int w = 0; w < weapons.length; w++) {
			WeaponSlot weapon = weapons[w];
			if (weapon != null) {
				short[] weaponData = WeaponConfig.table[weapon.getType()];
				for (int t = 0; t < weaponData.length; t += WeaponConfig.stride) {
					if ( weaponData[t + 0] == -2 ) {
						// Power is rolled again on every recalculation, so adding or removing any
						// slot rerolls both totals. Example: an entry of {-2, 3, 5} on a slot of
						// amount 2 adds 6 to 10.
						riflePower += GameUtil.randomRange(weaponData[t + 1], weaponData[t + 2]) * weapon.getAmount();
					} else if ( weaponData[t + 0] == -1 ) {
						shellPower += GameUtil.randomRange(weaponData[t + 1], weaponData[t + 2]) * weapon.getAmount();
					}
				}
			}
		}
	}
		
	// ===========================================================
	// Target ranking and selection
	// ===========================================================

	/** Candidate IDs sorted best-first by the last rankCandidates() call. */
	private short[] candidateIds    = new short[10];

	public Sprite currentTarget;

	public void setTarget( Sprite target )
	{
		currentTarget = target;
	}
	
	/** Scores for each candidate (parallel to candidateIds). */
	private short[] candidateScores = new short[10];

	/** Number of valid entries in the candidate arrays. */
	private byte candidateCount;

	/** Index of the currently active candidate. */
	private byte candidateIndex;

	private Sprite lockedTarget;

	/**
	 * Returns true when the candidate lies within props[23] degrees centred
	 * on the current facing angle.
	 */
	private boolean isInArc(Sprite candidate) {
		short dir  = props[15];
		int   low  = facingAngles[dir] - (props[23] >> 1);
		int   high = facingAngles[dir] + (props[23] >> 1);
		int   angle = GameUtil.atan2Deg(
			candidate.props[8] - props[8],
			-candidate.props[9] + props[9]
		);
		// Normalise wrap-around (high >= 360)
		if ( high >= 360 ) 
		{
			high -= 360;
			low  -= 360;
		}
		if ( low < 0 )
		{
			if ( angle > high && angle < low + 360 ) 
				return false;
			return true;
		} 
		if ( angle > low && angle < high ) 
			return true;
		return false;
	}

	/** Scores a candidate: nearer is better, stats[20] adds priority. */
	private short scoreTarget(Sprite candidate) {
		// Example: distance 200 with stats[20] = 1 scores 1800. rankCandidates adds 10000 if the
		// candidate is in the arc, giving 11800.
		return (short)(1000
			- GameUtil.approxHypot(
				Math.abs(candidate.props[8] - props[8]),
				Math.abs(candidate.props[9] - props[9])
			)
			+ candidate.stats[20] * 1000
		);
	}

	/**
	 * Collects the targetable actors, scores them and sorts candidateIds
	 * by descending score. Resets candidateIndex if it is out of range.
	 */
	private void rankCandidates() {
		candidateCount = 0;
		// At most 10 candidates, taken in spriteIds order. Later actors are ignored.
		for ( int i = 0; i < World.spriteCount && candidateCount < candidateIds.length; i++ ) {
			Sprite actor = World.getSprite(World.spriteIds[i]);
			
			if ( !actor.hasMark( 16 )
				&& ( (actor.stats[1] == 4) || (actor.stats[1] == 5) || actor instanceof Vehicle )
				&& actor.hasFlag( 8 )
				&& !actor.hasFlag( (1 << 7) ) )
			{
				candidateIds[candidateCount]    = actor.props[1];
				candidateScores[candidateCount] = scoreTarget(actor);
				// Targets in front of the shooter rank above all others.
				if ( isInArc( actor ) ) candidateScores[candidateCount] += 10000;
				candidateCount++;
			}
		}

		if ( candidateCount < 2 ) 
			return;

		// Bubble-sort descending by score.
		short tmpId;
        // candidateCount is at most 10, so the byte cast keeps the value.
        short limit  = (byte)(candidateCount - 1);

		for ( int pass = 0; pass < candidateCount - 1; pass++ )
		{
			for ( int i = 0; i < limit; i++ )
			{
				short score = candidateScores[i];
				short nextScore = candidateScores[i + 1];

				// Swaps only on a strictly lower score, so equal scores keep scan order.
				if ( score < nextScore )
				{
					candidateScores[i] = nextScore;
					candidateScores[i + 1] = score;
					
					tmpId = candidateIds[ i ];
					candidateIds[ i      ] = candidateIds[ i + 1 ];
					candidateIds[ i + 1 ] = tmpId;	
				}
			}
			limit--;
		}

		// An in-range candidateIndex is kept even though the re-sort may have moved a different
		// actor to that index.
		if ( candidateIndex >= candidateCount ) 
			candidateIndex = 0;
	}

	/** Advance candidateIndex to the next candidate, wrapping around to 0. */
	private void advanceCandidate() {
		if ( candidateCount <= 0 ) 
			return;
		candidateIndex++;
		if ( candidateIndex >= candidateCount )
			candidateIndex = 0;
	}

	/**
	 * Resolve the candidate at the current candidateIndex to a Sprite.
	 * Returns null when there are no candidates.
	 */
	private Sprite currentCandidate() {
		if ( candidateCount <= 0 ) 
			return null;
		return World.getSprite( candidateIds[ candidateIndex ] );
	}

	// ===========================================================
	// Weapon type management
	// ===========================================================

	public void setWeaponType(byte type) {
		weaponType = type;
		switch ( type )
		{
		case 0:
			props[6] = 0;
			break;
		case 1:
			props[6] = 1;
			break;
		case 2:
			props[6] = 2;
			break;
		default:
			break;
		}
	}

    // Muzzle offset from the actor position and the shot height, set by computeAim().
	private int aimDx;
	private int aimDy;
    private int aimHeight;
	
	/** Muzzle at the bottom centre of the hit box; height of the hit box. */
	private void computeAim() {
		short[] hitBox = getHitBox();
		aimDx = hitBox[0] + ( hitBox[2] - hitBox[0] ) / 2 - props[8];
		aimDy = hitBox[3] - props[9];
		aimHeight = hitBox[3] - hitBox[1];
	}

	// Animation position of the target marker: [0] frame step, [1] tick counter.
	private static short[] flashFrame = new short[2];
	
	public static void drawTargetMarker( Graphics g, Sprite target, int offsetY ) {
        int maxHp = target.stats[5];
        int hp = target.stats[4];

		int drawX = target.props[8] - Camera.getX();
		int drawY = target.props[9] - Camera.getY() - offsetY - 10;
		
		SpriteSheet gauge = World.animations[World.sheetIndex];

		int frame = -1;
		// Thirds by integer division. With stats[5] = 90, above 60 uses frame 4, above 30 frame 5,
		// else frame 3.
		if ( hp > ( maxHp / 3 ) * 2 )
		{
			frame = 4;
		}
		else if ( hp > ( maxHp / 3 ) )
		{
			frame = 5;
		}
		else
		{
			frame = 3;
		}
		gauge.draw( g, frame, flashFrame, drawX, drawY, false );
		
		// flashFrame is static and shared by every marker drawn. The step advances every 4 draw
		// calls and cycles 0-2.
		if ( ++flashFrame[1] > 3 ) 
		{ 
			flashFrame[1] = 0;  
			flashFrame[0]++;
			if ( flashFrame[0] >= 3 ) 
				flashFrame[0] = 0;
		}
	}
	
	public static int addWeapon(int category, int type, int amount) {
		// Receiving these types unlocks the matching weapon.
        if ( type == 14 )
		{
        	World.player.unlockedWeapons[1] = true;
        }
        else if ( type == 15 )
		{
        	World.player.unlockedWeapons[2]  = true;
        }

		int remaining = amount;

		// Fills empty and matching slots in array order, so an earlier empty slot is used before a
		// later matching one. Returns -1 if some amount is left over; the part that fit is kept.
		for ( int i = 0; i < weapons.length; i++ )
		{
			if ( weapons[i] == null ) {
				WeaponSlot slot = WeaponSlot.create( category, type, 0 );
				remaining -= slot.take(remaining);
				weapons[i] = slot;
			} else if ( weapons[i].getCategory() == category && weapons[i].getType() == type ) {
				remaining -= weapons[i].take( remaining );
			}

			if ( remaining <= 0 )
			{
				recalcPower();
				return 0;
			}
		}

		recalcPower();
		return -1;
	}
	
	public static int removeWeapon(int category, int type, int amount) {
		int remaining = amount;

		for ( int i = 0; i < weapons.length; i++ )
		{
			if ( weapons[i] != null ) 
			{
				WeaponSlot weapon = weapons[i];
				if ( weapon.getCategory() == category && weapon.getType() == type ) {
					remaining -= weapon.give( remaining );

					if ( weapon.getAmount() <= 0 )
					{
						weapons[i] = null;
					}

					if ( remaining == 0 )
					{
						recalcPower();
						return 0;
					}
				}
			}
		}

		// Returns -1 only when nothing at all was removed.
		if ( remaining < amount )
		{
			// A partial removal still counts as success.
			recalcPower();
			return 0;
		}

		return -1;
	}
	
	public static int removeWeaponSlot( WeaponSlot weapon )
	{
		for ( int i = 0; i < weapons.length; i++ )
		{
			if ( weapons[i] == weapon )
			{
				weapons[i] = null;
				recalcPower();
				return 0;
			}
		}

		return -1;
	}
	
	public static WeaponSlot lastWeapon;
	
	public int useWeapon(WeaponSlot weapon) {
		if ( weapon == null ) return -1;

		weapon.applyTo( this );

		// Emptied slots are dropped. lastWeapon is cleared again at the start of each
		// handleState.
		if ( weapon.getAmount( ) <= 0 )
		{
			removeWeaponSlot( weapon );
		}
		
		lastWeapon = weapon;

        return 0;
	}

	public boolean attachTo( Sprite target )
	{
		if ( this.lockedTarget != null )
		{
			return false;
		}
		if ( props[3] != 0 && props[3] != 1 )
		{
			return false;
		}
		// State is set before lockedTarget is assigned. Only states 0 and 1 may attach, and only
		// while nothing is locked.
		setState( (short)18 );
		this.lockedTarget = target;
		return true;
	}

	// ------------------------------------------------------------------
	// Save / load serialization
	// ------------------------------------------------------------------

	public void save( DataOutputStream dos ) throws Exception
	{
        super.save( dos );

		dos.writeByte( weaponType );

        // Both power totals are saved and restored as rolled, not recomputed.
        dos.writeInt( rifleAmmo );
        dos.writeInt( shellAmmo );
        dos.writeInt( riflePower );
        dos.writeInt( shellPower );

        for ( int i = 0; i < unlockedWeapons.length; i++ )
        {
        	 dos.writeBoolean( unlockedWeapons[i] );
		}

		// The read order in load() must match this write order exactly.
		GameUtil.writeShortArrays(weaponStats, dos);

		// Weapon slots: -1 for an empty slot, else 1 followed by type and amount.
        for ( int w = 0; w < weapons.length; w++ )
        {
        	WeaponSlot weapon = weapons[w];
        	
        	if ( weapon == null )
        	{
        		dos.writeByte( -1 );
        	}
        	else
        	{
        		dos.writeByte( 1 );
        		dos.writeInt( weapon.getType() );
        		dos.writeInt( weapon.getAmount() );
        	}
        }
	}

	public void load( DataInputStream dis ) throws Exception
	{
		super.load( dis );
		
		weaponType = dis.readByte();
		
		rifleAmmo = dis.readInt();
		shellAmmo = dis.readInt();
		
		riflePower = dis.readInt();
		shellPower = dis.readInt();
		
		for ( int i = 0; i < unlockedWeapons.length; i++ )
		{
			unlockedWeapons[i] = dis.readBoolean();
		}
		weaponStats = GameUtil.readShortArrays(dis);
    	
		for ( int i = 0; i < weapons.length; i++ ) {
			if (dis.readByte() == 1)
			{
				int type = dis.readInt();
				int amount = dis.readInt();
				// Category is not stored, so every loaded slot gets category 1.
				weapons[i] = WeaponSlot.create( 1, type, amount );
			} 
			else 
			{
				weapons[i] = null;
			}
		}
	}
	
}
