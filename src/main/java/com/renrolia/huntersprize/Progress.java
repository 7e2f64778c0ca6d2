/*
 * Runs the hunting part of the game as numbered canvas states: 101 loads, 102 is the hunt, 103
 * shows progress, 104 aims, 105 is the level menu and 106 is the ending. All state lives in static
 * fields. updateState prepares a state when it is entered, updateGame advances it once per frame,
 * and paintState draws it. The map is read from a resource into mapTiles. The camera moves in 8.8
 * fixed point while animals leave random trails that the player can stalk and shoot. Each shot's
 * kills and distances go into pending rows through registerShot. commitKills and commitLevel later
 * fold them into the session totals before Loader saves them. All dialogs share one slide and
 * typewriter state (textAnim, textPos, textIndex, textDone), advanced by advanceText or
 * advanceChoice and drawn by paintDialog or paintChoice.
 */
package com.renrolia.huntersprize;

import java.io.DataInputStream;
import java.util.Random;

import unnamed.Graphics2;
import unnamed.ImageFactory;

/**
 * Every member is static, so the class is used without instances. Unqualified names it does not
 * declare, such as maxIcons, levelCount and the move flags, are resolved through Screen.
 */
public final class Progress extends Screen {
	/**
	 * paintHud sets this on every call except in state 102 subState 1, where it clears it. There
	 * the HUD background is repainted only when updateDrag or the menu asks for it.
	 */
	private static boolean needRedraw = true;	// raised when something on the HUD must be redrawn
	/**
	 * Set when the last option-menu item is chosen. It is acted on only after the panel has fully
	 * slid out, which switches to the exit confirmation in subState 3.
	 */
	private static boolean leaveRequested = false;
	/**
	 * setMenuOpen first uses this as an array size, then resets it and reuses it as the insertion
	 * index. It therefore ends equal to the number of items added, which the panel height and the
	 * vibration item index (menuCount - 2) rely on.
	 */
	private static int menuCount;
	
	/**
	 * Runs parallel to menuTexts. The rows that have two option texts carry a label text index
	 * here, and the single-option rows hold -1.
	 */
	static final byte[] menuKeys = {-1, -1, 49, 50, -1};
	/**
	 * Holds the option text indices for each menu row. A row with two entries is a toggle whose
	 * OptionMenu selection 0 or 1 picks the text; sound and vibration read selection 0 as enabled.
	 */
	static final short[][] menuTexts = { {58}, {65}, {52, 53}, {52, 53}, {45} };

	/**
	 * Each inner array is one dialog slide, and its element [0] is a text index. Set 0 is the
	 * first-visit dialog outside level mode, set 1 the level-mode dialog in state 102 subState 0,
	 * and set 2 the one-time dialog before aiming.
	 */
	public static final short[][][] dialogSets = {
		{ {3}, {4} },
		{ {5} },
		{ {6}, {7} },
		{ {8} }
	};
	
	private static short textIndex = 0;						// string index, used to show multiple messages
	private static int textPos;									// write position: indicates how many chars of len have been animated
	/**
	 * Zeroed by setupLevelStats; paintSummary adds 2 to an entry on every frame that the matching
	 * goal row is drawn as complete.
	 */
	private static int[] lastScores = { 0, 0, 0, 0, 0 };

	private static boolean textDone = false;					// true when last message is finished
	/**
	 * 205 means the panel is fully off screen and 0 means it is in place. Text is drawn only at 0,
	 * and sliding out adds 51 per frame until it is back at 205 or beyond.
	 */
	private static int textAnim = 205;							// indicates dialog vertical position

	/**
	 * This is the option-menu panel's offset on the same scale as textAnim. The menu items
	 * themselves are drawn only once it reaches exactly 0.
	 */
	public static int panelY = 205;
	/**
	 * Holds the five lines of the shot confirmation question, which are rebuilt each time the
	 * player confirms on an animal trail.
	 */
	private static String[] statusLines;

	/**
	 * Holds the slides explaining why a shot was refused: one slide per reason, so there are one
	 * or two.
	 */
	private static short[][] choiceTexts;

	/**
	 * Map viewport top: the heights of the two HUD strip sprites plus 8, rounded up to an even
	 * number.
	 */
	private static int topOffset;
	/**
	 * Holds the map viewport height. For example, a topOffset of 40 gives 205 - 40 - 11 = 154, and
	 * centerY is then 77.
	 */
	public static int bottomY;
	private static int centerY;
	public static int cameraX = 0;								// camera X position (8.8 fixed point)
	public static int cameraY = 0;								// camera Y position (8.8 fixed point)
	/**
	 * Clamped to the viewport centre (88, centerY + topOffset) except near the map edges, where it
	 * follows the camera so the crosshair can reach the border.
	 */
	private static int mapOffsetX = 0;							// crosshair X on screen (updated every frame)
	private static int mapOffsetY = 0;							// crosshair Y on screen (updated every frame)
	/**
	 * Set to the height of sprite 12 when state 101 loads sprites. It is the grid cell size and
	 * also the aim-triangle radius (half of it).
	 */
	private static int tileSize;								// grid cell size
	/**
	 * Written in state 104 only when the triangle tip lies inside the map, so it keeps its
	 * previous value otherwise; reset to -1 on load.
	 */
	public static int targetX = -1;								// aim target X (fixed point)
	public static int targetY = -1;								// aim target Y (fixed point)
	private static Random rng = new Random();
	/**
	 * Number of animals for the current round, sized by initLevel from levelAnimals in level mode
	 * or from the palette length otherwise.
	 */
	private static int spawnCount;

	//
	
	private static int[] animalDir;
	private static int animalCount = 0;							// number of total animals (for current level)
	public static boolean[] animalAlerted;						// animal alert flags
	private static int[] alertTime;								// indicates when the alerted animal was...alerted, length will be animalCount
	/**
	 * Index into the animal arrays whose palette colour tints the aim triangle; reset to 0 when an
	 * alert expires.
	 */
	private static int selectedAnimal = 0;						// indicates wich animal was alerted

	//
	
	private static int[] animalType;							// animal type (0 to 4), length will be animalCount
	/**
	 * Index of the newest point in animalPath for each animal. 0 marks an animal that has just
	 * been placed or reset, and both spawnAllAnimals and the type and distance assignment only
	 * touch such animals.
	 */
	private static int[] animalStep;
	/**
	 * Holds 20 points of {x, y} in map pixels per animal. A point of (0, 0) counts as empty, so
	 * trail painting and proximity tests stop at the first empty slot.
	 */
	private static int[][][] animalPath;						// lenght will be animalCount
	/**
	 * Distance shown in the shot confirmation for each animal, drawn from animalDistRanges for its
	 * type when it spawns.
	 */
	private static int[] animalDist;

	/**
	 * Set when a shot in state 104 resolves, to 50 minus a value derived from the gap between
	 * compassAngle and heading.
	 */
	public static int huntScore = 0;
	/**
	 * Gives the number of frames between steps for each animal type, which updateGame applies with
	 * frameNumber % period. Type 0 steps every 12 frames and type 2 every 20.
	 */
	private static int[] animalPeriod = { 12, 16, 20, 16, 16 };	// animal move period
	
	/**
	 * Equals one and a half tile widths and bounds the random step size in moveAnimal. For
	 * example, a 16-pixel tile gives 24.
	 */
	private static int moveRange = Assets.frameSizes[0][3] + (Assets.frameSizes[0][3] >> 1);
	/**
	 * Position where the current touch started; together with dragX/dragY it drives updateDrag and
	 * paintAim, and all four are zeroed on release.
	 */
	public static int aimX = 0;
	public static int aimY = 0;
	public static int dragX = 0;
	public static int dragY = 0;
	
	/**
	 * Width of sprite 52, read only when pointer input is enabled; dialRing is the width of sprite
	 * 53.
	 */
	private static int dialRadius = 0;							// aim burst sprite width
	private static int jumpX = 0;
	private static int jumpY = 0;
	private static int dialRing = 0;							// aim ring sprite width

	/**
	 * Best star rating (0 to 3) per level, only ever raised.
	 */
	public static short[] levelStars = new short[levelCount];
	public static boolean resumeLevel;							// load player status?
	public static int timeLeft;									// time left for current level
	/**
	 * Number of HUD animal icons drawn in their first frame. A shot is refused when it is 0, and
	 * it is refilled to maxIcons on load and during the progress intro.
	 */
	public static int shotsLeft;

	// game data
	public static int unlockedLevel;
	public static int levelIndex;
	public static int[] totalKills;								// accumulated kills per animal type
	public static int[] totalDistance;								// accumulated hunting distance
	/**
	 * Row 0 holds kills already committed toward the level goals, and row 1 holds kills from the
	 * latest shots that are still animating. registerShot never lets row 0 plus row 1 exceed the
	 * goal, so surplus kills go to killsPending.
	 */
	public static int[][] killsThisRound = { {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0} };	// current kills (0) and current pending hunting animations
	/**
	 * Same split as killsThisRound for distance levels: element [0][0] is committed distance and
	 * [1][0] the new distance, capped at the goal by registerShot.
	 */
	public static int[][] distanceThisRound = { {0}, {0} };			// committed distance (0) and pending distance (1)

	/**
	 * Kills not counted toward a goal, either surplus in level mode or all kills outside it.
	 * commitLevel adds them to totalKills and zeroes them.
	 */
	private static int[] killsPending = { 0, 0, 0, 0, 0 };
	private static int[] distancePending = { 0 };
	
	/**
	 * Indices 0, 1 and 2 mark dialogs that are shown only once: the first hunt, the first
	 * level-mode hunt and the first aim.
	 */
	public static boolean[] seenDialogs = { false, false, false, false, false, false };

	/**
	 * Type and distance of the animal offered in the last shot confirmation, kept public for code
	 * that resolves the shot.
	 */
	public static int lastType;
	public static int lastDist;
	
	// level data
	private static short[] levelTime = { 240, 240, 240, 240, 240, 360, 360, 360, 480, 480, 480, 480, 600, 360 }; // time to complete the level
	/**
	 * A row with more than one entry is a per-type kill goal, indexed by animal type 0 to 4. A
	 * single-entry row is a total distance goal, so level 4, for example, needs 700 accumulated
	 * distance.
	 */
	private static short[][] levelGoals = { { 2, 0, 0, 0, 0 }, { 0, 2, 0, 0, 0 }, { 0, 1, 1, 0, 0 },	{ 2, 1, 1, 0, 0 }, { 700 }, { 900 }, { 0, 2, 2, 0, 0 }, { 0, 1, 1, 3, 0 }, { 1100 }, { 2, 2, 1, 3, 0 }, { 1300 }, { 0, 0, 0, 0, 3 }, }; // kills or distance to beat the level
	/**
	 * Gives the {min, max} distance per animal type, drawn as min + |rand % (max - min)|. Type 1
	 * therefore gets 90 to 149, and type 0 gets 1 to 3.
	 */
	private static short[][] animalDistRanges = { {	1, 4 }, { 90, 150 }, { 150, 250 }, { 300, 650 }, { 180, 320 }, };

	private static short[] levelAnimals = { 5, 5, 5, 7, 3, 4, 5, 4, 7, 10, 5, 3 }; // number of total animals per level

	/**
	 * Holds the title, a blank line and one line per goal, as built in state 101 for the level
	 * menu's first page.
	 */
	private static String[] menuLines;
	/**
	 * State 105 page: 0 shows the goal text, any other value shows the summary bars.
	 */
	private static int menuIndex;
	/**
	 * State 103 step: 0 while the screen opens and the intro dialog runs, then 1 for the summary
	 * and level-result handling.
	 */
	private static int phase;
	private static boolean levelDone;
	/**
	 * Sine-table index where 512 is a full turn. Offsetting by 128 gives the x component, and keys
	 * rotate it in steps of 16.
	 */
	public static int heading;								// aiming angle [0] to [512])
	private static int angle;

	private static boolean canShoot;							// whether the shot direction is clear
	/**
	 * Set on entering state 104 to 154 when the crosshair is in the upper part of the screen
	 * (mapOffsetY < 96) and to 34 otherwise, keeping the hint panel away from it.
	 */
	private static int choiceY;									// hint panel vertical position

	/**
	 * Reset to 2 when a shot is fired, and the paint in subState 8 doubles it each frame (4, 8,
	 * 16, 32). updateGame resolves the shot once it reaches 32.
	 */
	private static int shotDelay = 2;							// pixelation block size, doubled every frame after shooting
	
	/**
	 * Random value from 28 to 519 chosen on load. It rotates the HUD needle and is the reference
	 * the shot score compares with heading.
	 */
	private static int compassAngle;							// compass needle angle
	private static int hudLeft = 12;
	private static boolean nearbyAnimal;
	/**
	 * Width of the centred clip that opens state 103, growing by 24 per frame until it reaches
	 * 176; the HUD, dialog and soft keys appear only then.
	 */
	private static int revealWidth = 0;

	/**
	 * Each row is one needle shape of x,y pairs around the compass centre. Six values are filled
	 * as one triangle and eight as a quad made of two triangles.
	 */
	private static final int[][] sprayPaths = { {9, 0, 3, 5, 3, -5}, {4, 2, 4, -2, -5, -2, -5, 2}	}; // needle shapes {x,y, x,y, ...}
	private static int idleCount = 0;							// counter to show "continue" option in dialogs
	/**
	 * Passed to FontManager.drawWrapped by the dialog painters and cleared right after, so it is
	 * true only for the first draw after a slide or state change.
	 */
	public static boolean rewrapText;
	/**
	 * Uses one-element arrays so advanceChoice can write the selection back: true selects the left
	 * button and false the right.
	 */
	private static boolean[] choiceResult = {false};
	private static boolean[] confirmChoice = {false};
	/**
	 * flagX records which half of the screen the touch started in and flagY which half it is in
	 * now (0 left, 1 right). aimedFlag and fired track a press on the button row that is released
	 * over the same half.
	 */
	private static int flagX = 0;
	private static int flagY = 0;
	private static boolean aimedFlag;
	private static boolean fired;

	/**
	 * Holds bar widths in 8.8 fixed point, where 106 pixels means the goal is reached. Row 0 is
	 * the committed bar and row 1 the newly added bar; the Alt fields are assigned the same
	 * arrays, so writes through either name affect both.
	 */
	private static int[][] killDisplay;
	private static int[][] killDisplayAlt;
	private static int[][] distanceDisplay;
	private static int[][] distanceDisplayAlt;
	/**
	 * Used by the non-level tally: row 0 counts shown per type and row 1 counts still to move in;
	 * tallyAnim is the per-row icon and text scale, where 256 is normal size.
	 */
	private static int[][] tallyCounts = new int[2][5];
	private static int[] tallyTotals = new int[2];
	private static boolean[] tallyDone = new boolean[4];
	private static int[] tallyAnim = new int[4];
	public static int scrollOffset;								// scrolling offset
	/**
	 * Always 0 or negative: it is the lowest scrollOffset allowed, set by layoutPanel when the
	 * rows are taller than the space below the top HUD strip.
	 */
	public static int scrollLimit;								// how much to scroll (negative value)

	/**
	 * X position of the level-complete banner, starting at -176 and easing to 0 before the player
	 * may continue.
	 */
	private static int slideX;
	public static boolean menuOpen = false;
	public static boolean menuVisible = false;
	/**
	 * Time of the last timer decrement. It is updated only while the timer is running, so after a
	 * pause the next eligible frame ticks at once.
	 */
	private static long lastTick;
	
	private static boolean pointerHeld;
	/**
	 * dragAccum is the scroll inertia in pixels per frame, and lastDrag is a smoothed pointer y
	 * used to measure the fling speed on release.
	 */
	private static int dragAccum;
	private static int lastDrag;

	public static int[][][] mapTiles = new int[16][][];				// map layers, layer 0 holds collision data. 16 is the max number of layers
	/**
	 * Cursor shared by the tile loops in paintMap, which is why these are fields rather than
	 * locals.
	 */
	private	static int tileCol, tileRow;						// general access coordinates for mapTiles
	/**
	 * Set to the header's layer count minus one, and exactly that many layers are read; paintMap
	 * draws layers 1 onward, while layer 0 is only used for collision.
	 */
	private static byte mapLayers;
	public static final int tileW = Assets.frameSizes[0][3];
	public static final int tileH = Assets.frameSizes[0][4];
	/**
	 * Map offset relative to the viewport, 0 or negative, chosen so the camera stays centred
	 * except where that would show past the map edge.
	 */
	private static int mapShiftX;
	private static int mapShiftY;

	private static final int paintColors[] = { -16733795, -16733795 }; // sequential colors to change
	/**
	 * pointerSize evaluates to 2, so pointerSpan is 4; they size the crosshair square and the aim
	 * marks.
	 */
	private static final int pointerSize = Math.max(2, 1);
	public static final int pointerSpan = pointerSize << 1;

	private static int colorIndex;
	private static boolean flashOn;
	private static boolean flashDone;

	/**
	 * mapImage caches the drawn map at viewport size plus one tile of margin on every side, so
	 * scrolling can shift it instead of redrawing it. mapBuffer is the scratch copy used during
	 * that shift.
	 */
	public static ImageFactory mapImage;
	public static ImageFactory mapBuffer;
	/**
	 * When true, the next paintMap redraws every visible tile into mapImage; set on load and when
	 * state 102 is entered from a state numbered 200 or more.
	 */
	private static boolean mapDirty;
	private static int lastShiftX;
	private static int lastShiftY;
	
	/**
	 * Shifts bind last, so this is ((tileW / 8 + 1) << 1) << 8. A 16-pixel tile gives 3 << 1 = 6
	 * pixels per frame, or 1536 in 8.8.
	 */
	private static int dragStep = tileW / 8 + 1 << 1 << 8;
	/**
	 * Scales the straight step by the sine-table entry at index 172 (a 16.16 value) to get the
	 * shorter step used when two directions are held.
	 */
	private static int dragStepMax = dragStep * Assets.sineTable[172] >> 16;

	/**
	 * Records one shot; a type or distance of -1 is replaced by a random type 0 to 4 or a random
	 * distance in that type's range. In level mode, kill-goal levels count the kill in row 1 while
	 * still below the goal and otherwise in killsPending, and the distance always goes to
	 * distancePending. Distance levels add to the new distance but cap committed plus new at the goal,
	 * sending the excess to distancePending and counting the kill as pending. Outside level mode
	 * everything is pending.
	 */
	public static void registerShot(int animalType, int animalDistance) {
		int animalT = animalType == -1 ? HuntersCanvas.randomRange(0, 4) : animalType;
		int animalD = animalDistance == -1 ? HuntersCanvas.randomRange(animalDistRanges[animalT][0], animalDistRanges[animalT][1]) : animalDistance;
	
		if (HunterScreen.nextAction == 1) {
			if (levelGoals[levelIndex].length > 1) {
				int killsRemaining = killsThisRound[0][animalT] + killsThisRound[1][animalT]; 
				
				if (killsRemaining < levelGoals[levelIndex][animalT])
					killsThisRound[1][animalT]++;
				else
					killsPending[animalT]++;
					
				distancePending[0]+=animalD;
			} else {	
				distanceThisRound[1][0] +=animalD;

				// For example, with goal 700, committed 600 and a 150 shot, new becomes 150 and
				// the sum 750 exceeds the goal by 50. New is cut to 100 and 50 goes to
				// distancePending.
				if (distanceThisRound[0][0]+distanceThisRound[1][0] > levelGoals[levelIndex][0]) {
					int exceeded = (distanceThisRound[0][0]+distanceThisRound[1][0]) - levelGoals[levelIndex][0];
					distanceThisRound[1][0] = levelGoals[levelIndex][0] - distanceThisRound[0][0];
					distancePending[0] += exceeded;
				}

				killsPending[animalT]++;
			}

		} else {
			distancePending[0]+=animalD;
			killsPending[animalT]++;
		}
	}

	/**
	 * Prepares whichever state is current. It is called on state entry and, for 101 in level mode,
	 * calls itself again after switching to 105.
	 */
	static void updateState() {
		/// setup sprites and variables
		needRedraw = true;
		
		switch (HuntersCanvas.currentState) {
			/// load main resources
			case 101: {
				try {
					setStateSprites();
					// Rounding to an even value keeps centerY = bottomY >> 1 consistent with the
					// viewport height.
					topOffset = 8 + (Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight());
					topOffset += topOffset % 2;

					bottomY = 205 - topOffset - 11;
					centerY = bottomY >> 1;
					
					// One spare tile column and row on each side, so partially visible tiles at
					// the border can be drawn into the cache.
					int mapWidth = 160 + (tileW << 1);
					int mapHeight = bottomY + (tileH << 1);
					
					// The cached images are created only once and reused across loads until
					// releaseImages drops them.
					if (mapImage == null)
						mapImage = ImageFactory.create(mapWidth, mapHeight);
					
					if (mapBuffer == null)
						mapBuffer = ImageFactory.create(mapWidth, mapHeight);
						
					mapDirty = true;
					
					// j is declared outside the loops, so it must be reset after each row, as done
					// below.
					int j = 0;
					mapTiles = new int[16][][];
					// The resource holds four header bytes (the third is the layer count), then
					// per layer 2 skipped bytes, a row count, a column count and rows × cols tile
					// bytes. The tiles are signed, so values of 128 and above come out negative.
					DataInputStream dis = new DataInputStream(HUNT.ms_vMain.getClass().getResourceAsStream("/scenario.dat"));

					try {
						dis.readByte();
						dis.readByte();
						mapLayers = dis.readByte();
						dis.readByte();

						mapLayers--;
						
						for (int layer = 0; layer < mapLayers; layer++) {
							dis.skipBytes(2);
							
							byte rows = dis.readByte();
							byte cols = dis.readByte();
							mapTiles[layer] = new int[rows][cols];

							for (int i = 0; i < rows; i++) {
								for (; j < cols; j++) {
									byte tile = dis.readByte();
									mapTiles[layer][i][j] = tile;
								}

								j = 0;
							}
						}

						dis.close();
					} catch (Exception e) { }

					/// map and camera vars
					cameraX = tileW << 1 << 8;
					cameraY = tileH << 1 << 8;
					
					mapOffsetX = (cameraX >> 8) + 8;
					mapOffsetY = (cameraY >> 8) + topOffset;

					targetX = -1;
					targetY = -1;

					/// aim vars
					if (HuntersCanvas.pointerEnabled) {
						dialRing = Assets.sprites[53].getWidth();
						dialRadius = Assets.sprites[52].getWidth();
					}

					// Needs mapTiles already loaded, because spawn positions use the map size and
					// spawnBlocked.
					initLevel();

					HuntersCanvas.setNextState(102);
					
					Transitions.stop();
					Transitions.play((byte) 1, true, 0);

					statusLines = new String[5];
					textAnim = 205;
					textPos = 0;								// animated text position		
					textIndex = 0;
					textDone = false;
					menuVisible = false;
					levelDone = false;
					slideX = -176;
					
					if (seenDialogs.length == 0)
						seenDialogs = new boolean[6];
					
					// randomInt(492) + 28 gives a value from 28 to 519, assuming randomInt returns
					// 0 to 491.
					compassAngle = HuntersCanvas.randomInt(492) + 28;

					/// load level or init values
					if (timeLeft <= 0)
						resumeLevel = false;
					
					// Only a fresh start clears the committed rows; on resume the committed kills
					// and distance survive and only the pending rows are cleared below.
					if (!resumeLevel) {
						if (HunterScreen.nextAction == 1)
							timeLeft = levelTime[levelIndex];																										/// time per level

						killsPending = new int[5];																								// kills this round, set to zero for a fresh start
						
						for (int i = 0; i < killsPending.length; i++)
							killsPending[i] = 0;

						distancePending = new int[1];

						for (int i = 0; i < distancePending.length; i++)
							distancePending[i] = 0;

						killsThisRound = new int[2][5];																								// kills this round, set to zero for a fresh start
					
						for (int i = 0; i < killsThisRound.length; i++)
							killsThisRound[0][i] = 0;

						distanceThisRound = new int[2][1];

						for (int i = 0; i < distanceThisRound.length; i++)
							distanceThisRound[0][0] = 0;
					}

					// The pending data is cleared on every load, resumed or not, so nothing left
					// over from an unfinished round is counted twice.
					shotsLeft = maxIcons;
					
					for (int i = 0; i < killsThisRound[1].length; i++)
						killsThisRound[1][i] = 0;
					
					for (int i = 0; i < distanceThisRound.length; i++)
						distanceThisRound[1][0] = 0;

					killsPending = new int[5];
					
					for (int i = 0; i < killsPending.length; i++)
						killsPending[i] = 0;

					distancePending = new int[1];
					
					for (int i = 0; i < distancePending.length; i++)
						distancePending[i] = 0;

					/// session totals, allocated once
					if (totalKills == null)
						totalKills = new int[5];

					if (totalDistance == null)
						totalDistance = new int[1];

					// menu stuff
					if (HunterScreen.nextAction == 1) {
						String[] goalStrings;
						String title;
						
						if (levelGoals[levelIndex].length > 1) {
							title = HuntersCanvas.strings[1];
							int objectiveCount = 0;
							
							for (int k = 0; k < levelGoals[levelIndex].length; k++)
								if (levelGoals[levelIndex][k] > 0)
									objectiveCount++;
							
							goalStrings = new String[objectiveCount];
							int k = 0;
							int n = 0;
							
							// The k index walks all goal slots while n counts only the non-zero
							// ones, which fills goalStrings exactly.
							while (n < objectiveCount) {
								if (levelGoals[levelIndex][k] > 0) {
									  goalStrings[n] = HuntersCanvas.strings[k + 16] + " = " + levelGoals[levelIndex][k];
									  n++;
								}
								
								k++;
							}
						} else {
							title = HuntersCanvas.strings[2];
							goalStrings = new String[1];
							goalStrings[0] = "" + levelGoals[levelIndex][0] + " " + HuntersCanvas.strings[71];
						}
						
						menuLines = new String[goalStrings.length + 2];
						menuLines[0] = title;
						menuLines[1] = " ";
						System.arraycopy(goalStrings, 0, menuLines, 2, goalStrings.length);
						menuIndex = 0;
					}
				} catch (Exception e) { }

				if (HuntersCanvas.previousState > 200) {
					Transitions.prepare((byte) 1);
					Transitions.prepare((byte) 2);
					Transitions.release((byte) 3);
					Transitions.release((byte) 0);
					Transitions.release((byte) 4);
				}
	
				// setup level stats
				if (HunterScreen.nextAction == 1)
					setupLevelStats();
				else
					snapshotStats(); // setup total stats
				
				// Outside level mode the hunt starts in subState 0, showing the intro only once,
				// or directly in subState 1. In level mode control goes straight to state 105 by
				// setting the current and next state, clearing the pending change and running this
				// method again.
				if (HunterScreen.nextAction == 0) {
					if (!seenDialogs[0]) {
						rewrapText = true;
						HuntersCanvas.subState = 0;
						seenDialogs[0] = true;
					} else {
						HuntersCanvas.subState = 1;
					}
				} else {
					HuntersCanvas.currentState = 105;
					HuntersCanvas.nextState = 105;
					HuntersCanvas.stateChangePending = false;
					updateState();
				}
			}	break;
			
			// Returning from a state numbered 200 or more rebuilds the map cache. States 103 and
			// up unload the hunt sprites, so they are reloaded here.
			case 102: {
				if (HuntersCanvas.previousState >= 200)
					mapDirty = true;

				if (HuntersCanvas.previousState >= 103)
					setStateSprites();
		
				// GameScreen does not fire until it has painted the first frame of state 201.
				GameScreen.drawn = false;
			}	break;
			
			// Entering the progress screen clears input and resets scroll inertia, the opening
			// slide and the phase, then recomputes bars or tallies and the scroll range.
			case 103: {
				HuntersCanvas.clearKeyState();
				HuntersCanvas.resetPointers();
				
				// reset menu stuff
				lastDrag = 0;
				dragAccum = 0;
				pointerHeld = false;
				phase = 0;
				revealWidth = 0;
				rewrapText = true;
				
				// setup level stats
				if (HunterScreen.nextAction == 1)
					setupLevelStats();
				else
					snapshotStats(); // setup total stats

				setStateSprites();
				layoutPanel();
				
				HuntersCanvas.screenBuffer.prepare(87, 0, 1, 205);
			}	break;
			
			// Aiming starts at heading 128. It switches to 384, half a turn away, when the camera
			// is in the lower half of the map.
			case 104: {
				heading = 128;
	
				if (cameraY > (tileH * mapTiles[0].length - 1) << 8 >> 1)
					heading = 384;
	
				choiceY = mapOffsetY < 96 ? 154 : 34;
			}	break;

			case 105: {
				HuntersCanvas.clearKeyState();
				HuntersCanvas.resetPointers();
			
				// reset menu stuff
				lastDrag = 0;
				dragAccum = 0;
				pointerHeld = false;
				
				if (HunterScreen.nextAction == 1)
					setupLevelStats();
				else
					snapshotStats();
				
				menuIndex = 0;
				rewrapText = true;
				setStateSprites();
				layoutPanel();
			}	break;
			
			case 106: {
				setStateSprites();
			}	break;		
		}
	}


	/**
	 * Every call unloads all sprites first, so the current state must reach a case that loads what
	 * it paints. The 104 case loads nothing, and updateState does not call this method for state
	 * 104.
	 */
	private static void setStateSprites() {
		Assets.unloadAll();
		
		switch (HuntersCanvas.currentState) {
			case 101: {
				// setup sprites
				Assets.loadSprite(7);
				Assets.loadSprite(15);
				Assets.loadSprite(16);
				Assets.loadSprite(14);
				Assets.loadSprite(51);
				Assets.loadSprite(41);
				
				if (HuntersCanvas.pointerEnabled) {
					Assets.loadSprite(52);
					Assets.loadSprite(53);
				}
				
				Assets.loadSprite(12);
				Assets.loadSprite(13);
				Assets.loadSprite(11);
				Assets.loadSprite(2);
				Assets.loadSprite(3);
				Assets.loadSprite(42);
				
				Assets.loadAll(true);																											/// scaled images
				// Also stores the height of sprite 12 in tileSize, then asks for scaled images at
				// half that size.
				Assets.setArrowSize((short) ((tileSize = Assets.sprites[12].getHeight()) >> 1));
			}	return;
			
			case 102: {
				// setup sprites
				Assets.loadSprite(7);
				Assets.loadSprite(15);
				Assets.loadSprite(16);
				Assets.loadSprite(14);
				Assets.loadSprite(51);
				Assets.loadSprite(41);
				
				if (HuntersCanvas.pointerEnabled) {
					Assets.loadSprite(52);
					Assets.loadSprite(53);
				}
				
				Assets.loadSprite(12);
				Assets.loadSprite(13);
				Assets.loadSprite(11);
				Assets.loadSprite(2);
				Assets.loadSprite(3);
				Assets.loadSprite(42);
				Assets.loadWithMask(42, new byte[] { -1, 0 });
				
				Assets.loadAll(false);
			}	return;
			
			case 103:
			case 105: {
				Assets.loadSprite(10);
				Assets.loadSprite(14);
				Assets.loadSprite(15);
				Assets.loadSprite(16);
				Assets.loadSprite(41);
				Assets.loadSprite(9);
				Assets.loadSprite(51);
				Assets.loadSprite(12);
				Assets.loadSprite(13);
				Assets.loadSprite(11);
				Assets.loadSprite(2);
				Assets.loadSprite(3);
				Assets.loadSprite(42);
				
				Assets.loadAll(false);
			}	return;
			
			case 104:
				return;
			
			case 106: {
				Assets.loadSprite(48);
				Assets.loadSprite(12);
				Assets.loadSprite(13);
				Assets.loadSprite(11);
				Assets.loadSprite(2);
				Assets.loadSprite(3);
				Assets.loadSprite(42);

				Assets.loadAll(false);
			}	break;
		}
	}


	/**
	 * Counts kills that would still be added this round: row 1 plus pending in level mode, pending
	 * only otherwise. State 102 compares this against killLimit before offering a shot.
	 */
	private static int getKillTotal() {
		int totalKills = 0;
			
		if (HunterScreen.nextAction == 1) {
			for (int i = 0; i < killsThisRound[1].length; i++)
				totalKills += killsThisRound[1][i] + killsPending[i];
		} else {
			for (int i = 0; i < killsPending.length; i++)
				totalKills += killsPending[i];
		}
		
		return totalKills;
	}


	/**
	 * Draws the current state's frame. The order matters: map, animals and crosshair first, then
	 * the backdrop that masks the viewport borders, then the HUD, with dialogs and soft keys last
	 * so they sit on top.
	 */
	static void paintState(Graphics2 g) {
		switch (HuntersCanvas.currentState) {
			case 102: {
				switch (HuntersCanvas.subState) {
					case 0: {
						paintMap(g);
						paintBackdrop(g);		
						paintHud(g);
						paintCrosshair(g);
						
						if (HunterScreen.nextAction == 0) {
							paintDialog(g, dialogSets[0]);
						} else if (HunterScreen.nextAction != 0) {
							paintDialog(g, dialogSets[1]);
						}
					
						HuntersCanvas.paintSoftKeys(g, 2, -1);
					}	break;

					case 1: {
						paintMap(g);
						paintAnimals(g);
						paintCrosshair(g);
						paintBackdrop(g);
						
						// The aim dial is drawn only while a touch drag is active, which
						// updateDrag signals by making all four values non-zero.
						if (HuntersCanvas.pointerEnabled && aimX != 0 && dragX != 0 && aimY != 0 && dragY != 0)
							paintAim(g);
						
						paintHud(g);
						
						if (menuVisible) {
							Graphics2 g2 = g;
							// Centres the panel on y = 102 and lifts it by panelY, so it follows
							// the same slide as panelY moves toward 0.
							Assets.drawPanel(g, 11, 102 - (OptionMenu.itemHeight * menuCount >> 1) - 6 - panelY, 154, OptionMenu.itemHeight * menuCount + 12);
							int y = OptionMenu.listTop;
					
							if (panelY == 0) {
								for (int i = 0; i < OptionMenu.itemCount; i++) {
									if (OptionMenu.selected == i) {
										g2.setGradient(-8775168, -5353674, HunterScreen.viewY);
										g2.fillRect(11, y - (OptionMenu.itemHeight >> 1), 154, OptionMenu.itemHeight);
									}
					
									if (OptionMenu.optionIndices[i].length > 1) {
										String itemString = HuntersCanvas.strings[OptionMenu.labelIndices[i]] + " " + HuntersCanvas.strings[OptionMenu.optionIndices[i][OptionMenu.itemSelections[i]]];
										FontManager.drawText(g2, OptionMenu.normalFont, itemString, 88, y, OptionMenu.textStyle, -1);
										int itemW = FontManager.measureWidth(0, itemString) + 29;									
										// paint arrows
										g2.setColor(-1839);
									
										// (frameNumber & 3) > 0 makes the toggle arrows blink,
										// showing them on three of every four frames.
										if (i == OptionMenu.selected && (HuntersCanvas.frameNumber & 3) > 0) {
											// left arrow
											g2.fillTriangle(88 - (itemW >> 1) - 5, y, 88 - (itemW >> 1), y - 2, 88 - (itemW >> 1), y + 2);
									
											// right arrow
											g2.fillTriangle(88 + (itemW >> 1), y - 2, 88 + (itemW >> 1) + 5, y, 88 + (itemW >> 1), y + 2);
										}
									} else {
										FontManager.drawText(g2, OptionMenu.normalFont, HuntersCanvas.strings[OptionMenu.optionIndices[i][OptionMenu.itemSelections[i]]], 88, y, OptionMenu.textStyle, -1);
									}
								
									y += OptionMenu.itemHeight;
								}
					
								g2.setAlpha(255);
							}
							
							// Ping-pongs HunterScreen.viewY between 1 and 255 in steps of 15, with
							// viewX as the direction flag; the same pulse drives the highlight
							// gradients.
							if (HunterScreen.viewX == 0) {
								if ((HunterScreen.viewY += 15) > 255) {
									HunterScreen.viewY = 255;
									HunterScreen.viewX = 1;
								}
							} else if ((HunterScreen.viewY -= 15) <= 0) {
								HunterScreen.viewY = 1;
								HunterScreen.viewX = 0;
							}
							
							HuntersCanvas.paintSoftKeys(g, 2, 3);
						} else {
							// Once the timer has run out in level mode, only the confirm soft key
							// is shown. Otherwise the left key appears only while an animal trail
							// is under the crosshair.
							if (timeLeft <= 0 && HunterScreen.nextAction != 0)
								HuntersCanvas.paintSoftKeys(g, 2, -1);
							else
								HuntersCanvas.paintSoftKeys(g, nearbyAnimal ? 4 : -1, 1);
						}
					}	break;

					case 2: {
						paintMap(g);
						paintAnimals(g);
						paintBackdrop(g);
						paintHud(g);			
						paintChoice(g, statusLines, choiceResult);
						HuntersCanvas.paintSoftKeys(g, 2, -1);
					}	break;

					case 3: {
						paintMap(g);
						paintBackdrop(g);	
						paintHud(g);
						paintChoice(g, new String[] {HuntersCanvas.strings[75]}, confirmChoice);
						HuntersCanvas.paintSoftKeys(g, 2, 3);
					}	break;

					case 4: {
						paintMap(g);
						paintBackdrop(g);
						paintHud(g);
						paintDialog(g, choiceTexts);
						HuntersCanvas.paintSoftKeys(g, 2, -1);
					}	break;
				}
			}	break;

			case 103: {
				// The clip opens outward from the centre line as revealWidth grows; the HUD and the
				// intro dialog are drawn only once it reaches full width.
				if (phase == 0) {
					if (revealWidth < 176)
						revealWidth += 24;
			
					g.setClip(88 - (revealWidth >> 1), 0, revealWidth, 205);
					paintBackground(g);

					if (revealWidth >= 176)
						paintHud(g);
				
					if (revealWidth >= 176)
						paintDialog(g, new short[][] { {67} });
				} else {
					paintBackground(g);
	
					if (HunterScreen.nextAction == 1) {
						paintSummary(g);
						Graphics2 g2 = g;
						g.setClip(0, 0, 176, 205);
					
						// Text wrapped at width 132 is centred on y = 102 inside a translucent
						// band at slideX, so the band slides in with slideX.
						if (levelDone) {
							// paint the text message
							FontManager.wrapText(new String[] {HuntersCanvas.strings[73]}, 132, 1);

							// draw a "panel" rectangle
							final int panelHeight = (FontManager.lineCount + 2) * FontManager.getLineHeight(1);
							final int panelTop = 102 - (panelHeight >> 1);
							g2.setColor(-9339100);
							g2.setAlpha(221);
							g2.fillRect(slideX, panelTop, 176, panelHeight);
							g2.setAlpha(255);
							FontManager.drawWrapped(g2, 1, null, 88 + slideX, 102, 88, FontManager.getLineHeight(1), 17, 2, -1, false);
						}
					} else if (HunterScreen.nextAction == 0) {
						paintTally(g);
					}

					if (revealWidth >= 176)
						paintHud(g);
				}

				if (revealWidth >= 176)
					HuntersCanvas.paintSoftKeys(g, 2, -1);

				g.setClip(88 - (revealWidth >> 1), 0, revealWidth, 205);
			
				if (revealWidth >= 176)
					g.setClip(0, 0, 176, 205);
			}	break;

			case 104: {
				paintMap(g);
				paintBackdrop(g);
				paintAnimals(g);

				// aiming triangle: tip towards the heading, base behind it
				int half;
				// The tip lies at radius half - arrowSize along heading. The two base corners lie
				// at radius half + arrowSize, 16 steps (1/32 turn) either side, where 496 is -16
				// modulo 512.
				int tipDX = ((half = tileSize >> 1) - Assets.arrowSize) * Assets.sineTable[(heading + 128) % 512] >> 16;
				int tipDY = (half - Assets.arrowSize) * Assets.sineTable[heading % 512] >> 16;
				int leftDX = (half + Assets.arrowSize) * Assets.sineTable[(heading + 112) % 512] >> 16;
				int leftDY = (half + Assets.arrowSize) * Assets.sineTable[(heading + 496) % 512] >> 16;
				int rightDX = (half + Assets.arrowSize) * Assets.sineTable[(heading + 16 + 128) % 512] >> 16;
				int rightDY = (half + Assets.arrowSize) * Assets.sineTable[(heading + 16) % 512] >> 16;

				// The target is updated only when the tip is inside the map in pixels, so a tip
				// past the edge leaves the previous target.
				if (cameraX + (tipDX << 8) >> 8 >= 0 && cameraX + (tipDX << 8) >> 8 < mapTiles[0][0].length * tileW)
					targetX = cameraX + (tipDX << 8);
				
				if (cameraY + (tipDY << 8) >> 8 >= 0 && cameraY + (tipDY << 8) >> 8 < mapTiles[0].length * tileH)
					targetY = cameraY + (tipDY << 8);
				
				int tipX = tipDX + mapOffsetX;
				int tipY = tipDY + mapOffsetY;
				int leftX = leftDX + mapOffsetX;
				int leftY = leftDY + mapOffsetY;
				int rightX = rightDX + mapOffsetX;
				int rightY = rightDY + mapOffsetY;

				// aiming triangle color corresponds to the animal
				if (canShoot)
					g.setGradient(HuntersCanvas.palette[animalType[selectedAnimal]], -1, HuntersCanvas.frameNumber % 8 << 5);
				else
					g.setColor(-7829368);
				
				g.fillTriangle(tipX, tipY, leftX, leftY, rightX, rightY);
				g.setColor(16777215);
				g.drawTriangle(tipX, tipY, leftX, leftY, rightX, rightY);	
				paintHud(g);	
	
				switch (HuntersCanvas.subState) {
					// first aiming dialog
					case 6: {
						paintDialog(g, dialogSets[2]);
						HuntersCanvas.paintSoftKeys(g, 2, -1);
					}	break;
	
					case 7: {
						Assets.drawPanel(g, 11, choiceY, 154, 25);
						FontManager.drawText(g, 1, HuntersCanvas.strings[74], 88, choiceY + 12, 3, -1);
						HuntersCanvas.paintSoftKeys(g, canShoot ? 2 : -1, 3);
					}	break;
	
					case 8: {
						// Pixelates the cached map image in place: each block takes the colour of
						// the pixel 4 to the right and 4 down from its corner, and the block size
						// doubles every frame. Because this overwrites mapImage, the map stays
						// coarse until something sets mapDirty.
						shotDelay <<= 1;
						final Graphics2 imageG = mapImage.graphics();
						
						for (int i = 8; i < 160 + tileW; i += shotDelay) {														
							for (int j = 8; j < bottomY + tileH; j += shotDelay) {
								int[] rgb = new int[1];
								mapImage.getRGB(rgb, 0, 1, i + 4, j + 4, 1, 1);
								imageG.setColor(rgb[0]);
								imageG.fillRect(i, j, shotDelay, shotDelay);
							}
						}

						HuntersCanvas.paintSoftKeys(g, canShoot ? 2 : -1, 3);
					}	break;
				}
			}	break;

			/// menu options
			case 105: {
				paintBackground(g);
				final Graphics2 g2 = g;

				// Page 0 wraps menuLines to 143 pixels and sizes the panel to the wrapped line
				// count plus one line; page 1 shows the summary bars.
				if (menuIndex == 0) {
					FontManager.wrapText(menuLines, 143, 0);
					Assets.drawPanel(g2, 11, 102 - (FontManager.getLineHeight(0) * (FontManager.lineCount + 1) >> 1) + Assets.sprites[15].getHalfHeight(), 154, FontManager.getLineHeight(0) * (FontManager.lineCount + 1));
					FontManager.drawWrapped(g2, 0, menuLines, 88, 102 + Assets.sprites[15].getHalfHeight(), 154, FontManager.getLineHeight(0), 17, 2, -1, false);
				} else if (menuIndex == 1) {
					paintSummary(g2);
				}

				HuntersCanvas.paintSoftKeys(g, 2, -1);
				paintHud(g);
			}	break;

			case 106: {
				g.drawImage(Assets.sprites[48], 0, 0, 0);
				int prevColor = FontManager.getColor(0);
				FontManager.setColor(0, -64251);
				// Temporarily swaps font 0's colour for the ending text, typed out up to textPos,
				// then restores it.
				FontManager.drawWrapped(g, 0, new String[] { HuntersCanvas.strings[80] }, 88, 102 + (Assets.sprites[2].getWidth() >> 1), 135, FontManager.getLineHeight(0), 3, 2, textPos, true);
				FontManager.setColor(0, prevColor);
				HuntersCanvas.paintSoftKeys(g, 2, -1);
			}	break;
		}

		// In level mode, when the timer reaches exactly 0 the time-up dialog is drawn over any
		// state, and the option menu is forced shut.
		if (HunterScreen.nextAction == 1 && timeLeft == 0) {
			rewrapText = true;
			menuOpen = false;
			paintDialog(g, new short[][] { {77} });
		}
	}

	/**
	 * Draws the top HUD strip: the background, the animal icons, the compass and the medals with
	 * their pending kill counts. These are drawn only when a redraw is needed, and the level timer
	 * is drawn on every call.
	 */
	public static void paintHud(Graphics2 g) {
		int centerLine = Assets.sprites[15].getHalfHeight();

		// save font mode - it is disturbed when changing dialogs with subtitles
		int fontMode = FontManager.getMode();
		FontManager.setMode(1);

		if (needRedraw || menuVisible || timeLeft <= 0 && HunterScreen.nextAction == 1) {
			// draw top background
			g.setClip(0, 0, 176, 205);
			g.drawImage(Assets.sprites[15], 0, 0, 0);

			// draw bottom background
			if (HuntersCanvas.currentState != 103 && HuntersCanvas.currentState != 105 && HuntersCanvas.currentState != 201)
				g.drawImage(Assets.sprites[16], 0, Assets.sprites[15].getHeight(), 0);

			final Graphics2 g2 = g;
			// paint animal figures
			int spriteOffset = (Assets.sprites[11].getWidth() >> 1) + 2;
		
			// Sprite 11 holds two frames side by side, and the clip shows one half. The first
			// shotsLeft icons show the left frame, and the rest are shifted left by half a
			// width to show the right frame.
			for (int i = 0; i < maxIcons; i++) {
				g2.setClip(hudLeft + spriteOffset * i, 0, Assets.sprites[11].getWidth() >> 1, 205);
				
				if (i < shotsLeft) {
					g2.drawImage(Assets.sprites[11], hudLeft + spriteOffset * i, Assets.sprites[15].getHalfHeight() - (Assets.sprites[11].getHeight() >> 1), 0);
				} else {
					g2.drawImage(Assets.sprites[11], -(Assets.sprites[11].getWidth() >> 1) + hudLeft + spriteOffset * i, Assets.sprites[15].getHalfHeight() - (Assets.sprites[11].getHeight() >> 1), 0);
				}
			}

			g2.setClip(0, 0, 176, 205);

			// draw compass background
			int s = Assets.sprites[51].getWidth() / 5;
			g.setClip(151 - (Assets.sprites[51].getWidth() >> 2) - (Assets.sprites[51].getWidth() >> 1) - s, centerLine - (Assets.sprites[51].getHeight() >> 1), Assets.sprites[51].getWidth() >> 1, Assets.sprites[51].getHeight());
			g.drawImage(Assets.sprites[51], 151 - (Assets.sprites[51].getWidth() >> 1) - (Assets.sprites[51].getWidth() >> 2) - s, centerLine, 3);
			g.setClip(0, 0, 176, 205);

			// draw buble
			g.setColor(-3885163);
			int knobY = centerLine - 6;
			g.graphics.drawRoundRect(145, knobY, 12, 12, 12, 12);

			// draw hands
			g.setColor(-1672958);
			
			// Rotates each needle shape by compassAngle around (151, centerLine) with 16.16 sine
			// and cosine, using x' = x cos - y sin and y' = x sin + y cos.
			for (int i = 0; i < sprayPaths.length; i++) {
				int cx = Assets.sineTable[(compassAngle + 128) % 512];
				int sx = Assets.sineTable[compassAngle % 512];
				
				int[] p1 = new int[sprayPaths[i].length];
				
				for (int n = 0; n < sprayPaths[i].length; n += 2) {
					p1[n] = 151 + (sprayPaths[i][n] * cx >> 16) - (sprayPaths[i][n + 1] * sx >> 16);
					p1[n + 1] = centerLine + (sprayPaths[i][n] * sx >> 16) + (sprayPaths[i][n + 1] * cx >> 16);
				}

				if (sprayPaths[i].length == 4)
					g.graphics.drawLine(p1[0], p1[1], p1[2], p1[3]);
				else if (sprayPaths[i].length == 6)
					g.fillTriangle(p1[0], p1[1], p1[2], p1[3], p1[4], p1[5]);
				else if (sprayPaths[i].length == 8) {
					g.fillTriangle(p1[0], p1[1], p1[2], p1[3], p1[4], p1[5]);
					g.fillTriangle(p1[0], p1[1], p1[4], p1[5], p1[6], p1[7]);
				}
			}

			// draw medals
			if (HuntersCanvas.currentState != 103 && HuntersCanvas.currentState != 105 && HuntersCanvas.currentState != 201) {
				for (int i = 0; i < 4; i++) {
					g.setClip(88 - (Assets.sprites[14].getWidth() / 7 << 1) - (Assets.sprites[41].getWidth() << 1) - (Assets.sprites[41].getWidth() >> 1)
												+ (Assets.sprites[14].getWidth() / 7 + Assets.sprites[41].getWidth() + (Assets.sprites[41].getWidth() >> 2)) * i,
												Assets.sprites[15].getHeight() + (Assets.sprites[16].getHeight() >> 1) - (Assets.sprites[14].getHeight() >> 1), 
										   	 	Assets.sprites[14].getWidth() / 7, Assets.sprites[14].getHeight());
					g.drawImage(Assets.sprites[14], 
									88 - (Assets.sprites[14].getWidth() / 7 << 1) - (Assets.sprites[41].getWidth() << 1) - (Assets.sprites[41].getWidth() >> 1)
									+ (Assets.sprites[14].getWidth() / 7 + Assets.sprites[41].getWidth() + (Assets.sprites[41].getWidth() >> 2)) * i
									- (Assets.sprites[14].getWidth() / 7 >> 1)
									+ (Assets.sprites[14].getWidth() / 7 << 2) - i * (Assets.sprites[14].getWidth() / 7),
									Assets.sprites[15].getHeight() + (Assets.sprites[16].getHeight() >> 1), 3);

					g.setClip(0, 0, 176, 205);
					g.drawImage(Assets.sprites[41], 
									88 - (Assets.sprites[14].getWidth() / 7 << 1) - (Assets.sprites[41].getWidth() >> 1) + (Assets.sprites[41].getWidth() >> 2)
									+ (Assets.sprites[14].getWidth() / 7 + Assets.sprites[41].getWidth() + (Assets.sprites[41].getWidth() >> 2)) * i,
									Assets.sprites[15].getHeight() + (Assets.sprites[16].getHeight() >> 1), 3);
				
					// draw pending number of killed animals
					FontManager.drawText(g, 0, "" + (killsThisRound[1][i] + killsPending[i]),
									88 - (Assets.sprites[14].getWidth() / 7 << 1) - (Assets.sprites[41].getWidth() >> 1) + (Assets.sprites[41].getWidth() >> 2)
									+ (Assets.sprites[14].getWidth() / 7 + Assets.sprites[41].getWidth() + (Assets.sprites[41].getWidth() >> 2)) * i,
									Assets.sprites[15].getHeight() + (Assets.sprites[16].getHeight() >> 1), 3, -1);
				}
			}
		}
	
		// Timer panel for level mode, drawn on every call so the countdown stays current even when
		// the rest of the HUD is not repainted.
		if (HunterScreen.nextAction == 1) {
			g.setClip(88 - (Assets.sprites[51].getWidth() >> 1), centerLine - (Assets.sprites[51].getHeight() >> 1), Assets.sprites[51].getWidth() >> 1, Assets.sprites[51].getHeight());
			g.drawImage(Assets.sprites[51], 88 - (Assets.sprites[51].getWidth() >> 1), centerLine - (Assets.sprites[51].getHeight() >> 1), 0);
			g.setClip(0, 0, 176, 205);
			
			// draw background
			g.setColor(-1839);
			g.fillRect(88, centerLine - (Assets.sprites[51].getHeight() >> 1), Assets.sprites[51].getWidth() + (Assets.sprites[51].getWidth() >> 1) + 3, Assets.sprites[51].getHeight());

			// draw timer
			g.setClip(0, 0, 176, 205);
			FontManager.drawText(g, 0, "" + timeLeft, 88 + (Assets.sprites[51].getWidth() >> 2), centerLine, 6, -1);
		}

		// restore font mode
		FontManager.setMode(fontMode);

		// update redraw flag
		if (HuntersCanvas.subState == 1 && HuntersCanvas.currentState == 102)
			needRedraw = false;
		else
			needRedraw = true;
	}

	/**
	 * Advances one frame of a slide dialog; returns true while it is still showing and false on
	 * the call where it has fully slid out and reset. The confirm input first reveals the rest of
	 * a partly typed slide, then moves to the next slide, and after the last slide starts the
	 * slide-out.
	 */
	public static boolean advanceText(short[][] stringIndices) {
		// check if should continue displaying typed letters
		if (textAnim == 0)
			textPos += 2;
			
		// try to display the next chunk
		if (!textDone) {
			// step the dialog slide-in animation
			if (textAnim > 0)
				textAnim -= ((textAnim>>1) << 1) + 1;
			else {
				textAnim = 0;
				idleCount++;
			}

			// wait for user input
			if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
				// check if we have text left in the current slide
				if (textPos < (HuntersCanvas.strings[stringIndices[textIndex][0]].length() - 1)) {
					// reveal all remaining text before advancing
					textPos = HuntersCanvas.strings[stringIndices[textIndex][0]].length();				
					return true;
				}

				if (textIndex < stringIndices.length - 1) {
					textPos = 0;
					textIndex++;
					idleCount = 0;
					rewrapText = true;
				} else {
					// there is no next slide, just prepare to close the dialog
					textDone = true;
					textAnim = 0;
				}
			}
		} else {
			// slide the dialog out
			if (textAnim >= 205) {
				textAnim = 205;
				textPos = 0;
				idleCount = 0;
				textIndex = 0;
				textDone = false;
				rewrapText = true;
				return false;
			} else {
				textAnim += 51;
			}
		}

		return true;
	}

	/**
	 * Works like advanceText but takes the slide text directly instead of text indices; each
	 * slide's element [0] is the string that is measured.
	 */
	public static boolean advanceTextLines(String[][] stringLines) {
		// check if should continue displaying typed letters
		if (textAnim == 0)
			textPos += 2;
			
		// try to display the next chunk
		if (!textDone) {
			// step the dialog slide-in animation
			if (textAnim > 0)
				textAnim -= ((textAnim>>1) << 1) + 1;
			else {
				textAnim = 0;
				idleCount++;
			}

			// wait for user input
			if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
				// check if we have text left in the current slide
				if (textPos < (stringLines[textIndex][0].length() - 1)) {
					// reveal all remaining text before advancing
					textPos = stringLines[textIndex][0].length();				
					return true;
				}

				if (textIndex < stringLines.length - 1) {
					textPos = 0;
					textIndex++;
					idleCount = 0;
					rewrapText = true;
				} else {
					// there is no next slide, just prepare to close the dialog
					textDone = true;
					textAnim = 0;
				}
			}
		} else {
			// slide the dialog out
			if (textAnim >= 205) {
				textAnim = 205;
				textPos = 0;
				textIndex = 0;
				idleCount = 0;
				textDone = false;
				rewrapText = true;
				
				return false;
			} else {
				textAnim += 51;
			}
		}

		return true;
	}

	/**
	 * Runs a yes/no panel and returns 0 while it is open, then 1 for the left choice or 2 for the
	 * right once it has slid out. Keys move the selection, confirm closes it, and cancel closes it
	 * with the right choice. A touch in the button row selects the half under the finger and
	 * confirms if released over the half it started in.
	 */
	public static int advanceChoice(boolean[] choice) {
		if (!textDone) {
			// step the dialog slide-in animation
			if (textAnim > 0) {
				textAnim -= ((textAnim>>1) << 1) + 1;
				// Clearing the touch flags while the panel slides in stops a touch carried over
				// from the previous screen from confirming it.
				aimedFlag = false;
				fired = false;
			} else {
				textAnim = 0;
				idleCount++;
			}

			// confirm
			if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
				textDone = true;
				textAnim = 0;
			}

			// cancel
			if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
				choice[0] = false;
				textDone = true;
				textAnim = 0;
			}

			if (!HuntersCanvas.consumeKey((byte) 2, true) && !HuntersCanvas.consumeKey((byte) 14, true)) {
				if (HuntersCanvas.consumeKey((byte) 3, true) || HuntersCanvas.consumeKey((byte) 16, true))
					choice[0] = false;
			} else {
				choice[0] = true;
			}

			// pointer input
			if (!HuntersCanvas.isPointerTapped(false, true) && aimedFlag && fired) {
				aimedFlag = false;
				fired = false;
				textDone = true;
				textAnim = 0;
			}

			if (HuntersCanvas.isPointerTapped(false, true)) {
				aimedFlag = false;

				// Button row band: from y 154 down to 179 plus one line height, matching the
				// buttons that paintChoice draws near the bottom of the panel.
				if (HuntersCanvas.pointerY[0] > 154 && HuntersCanvas.pointerY[0] < 179 + FontManager.getLineHeight(1)) {
					aimedFlag = true;
					flagX = HuntersCanvas.pointerStartX[0] > 0 && HuntersCanvas.pointerStartX[0] < 88 ? 0 : 1;
					flagY = HuntersCanvas.pointerX[0] > 0 && HuntersCanvas.pointerX[0] < 88 ? 0 : 1;
					choice[0] = flagY == 0;
				}
			} else if (aimedFlag && flagX == flagY) {
				fired = true;
			}
		} else {
			// slide the dialog out
			if (textAnim >= 205) {
				textAnim = 205;
				textIndex = 0;
				textDone = false;
				idleCount = 0;

				if (choice[0])
					return 1;
				else
					return 2;
			} else {
				textAnim += 51;
			}
		}

		return 0;
	}

	/**
	 * Folds the new kills and distance into the committed rows in level mode. It must run before
	 * allGoalsMet, which reads only row 0.
	 */
	private static void commitKills() {
		if (HunterScreen.nextAction == 1) {
			for (int i = 0; i < 5; i++) {
				killsThisRound[0][i] += killsThisRound[1][i];
				killsThisRound[1][i] = 0;
			}

			// Adds the new distance one unit at a time, which is the same as adding it in one
			// step.
			for (int i = 0; i < distanceThisRound[1][0]; i++)
				distanceThisRound[0][0]++;

			distanceThisRound[1][0] = 0;
		}
	}

	/**
	 * Moves this round's results into the session totals and clears the pending rows. On a resumed
	 * level-mode round only pending values are added, because the committed rows stay attached to
	 * the level. Otherwise the committed values, in level mode, and the pending ones are both
	 * added.
	 */
	private static void commitLevel() {
		// move kills from this round to the total status
		if (resumeLevel && HunterScreen.nextAction != 0) {
			for (int i = 0; i < killsThisRound[0].length; i++)
				totalKills[i] += killsPending[i];
			
			totalDistance[0] += distancePending[0];
		} else {
			for (int i = 0; i < killsThisRound[0].length; i++) {
				if (HunterScreen.nextAction == 1) {
					totalKills[i] += killsThisRound[0][i];
				}

				totalKills[i] += killsPending[i];
			}

			// total time
			if (HunterScreen.nextAction == 1)
				totalDistance[0] += distanceThisRound[0][0];

			totalDistance[0] += distancePending[0];
		}

		for (int i = 0; i < killsPending.length; i++)
			killsPending[i] = 0;

		for (int i = 0; i < distancePending.length; i++)
			distancePending[i] = 0;
	}

	/**
	 * Compares only the committed row 0 with each goal, or the committed distance with the single
	 * goal, and never reports a win outside level mode.
	 */
	private static boolean allGoalsMet() {
		boolean win = true;

		if (levelGoals[levelIndex].length > 1) {
			// check for wins
			for (int i = 0; i < levelGoals[levelIndex].length; i++)
				if (levelGoals[levelIndex][i] > killsThisRound[0][i])
					win = false;
		} else {
			// check for wins
			if (levelGoals[levelIndex][0] > distanceThisRound[0][0])
				win = false;
		}

		if (HunterScreen.nextAction == 1)
			return win;
		
		return false;
	}

	/**
	 * Sets the scroll range for the summary or tally rows: 5 rows for kill goals, 1 for a distance
	 * goal and 6 for the tally. For example, a row sprite 20 high gives a 6-row panel of 25 × 6 -
	 * 5 = 145. With 135 pixels visible, scrollLimit becomes 135 - 145 - 20 = -30.
	 */
	private static void layoutPanel() {
		int rowCount;

		if (HunterScreen.nextAction == 1)
			rowCount = levelGoals[levelIndex].length > 1 ? 5 : 1;
		else
			rowCount = 6;

		int panelHeight = (Assets.sprites[14].getHeight() + 5) * rowCount - 5;
		int visibleHeight = 205 - Assets.sprites[15].getHeight();
		
		if (panelHeight > visibleHeight)
			scrollLimit = visibleHeight - panelHeight - Assets.sprites[14].getHeight();
		else
			scrollLimit = 0;
		
		scrollOffset = 0;
	}

	/**
	 * Clamps the committed kills to each goal, then new kills so committed plus new does not
	 * exceed it, and converts both into bar widths out of 106 pixels in 8.8. For example, goal 2
	 * with 1 committed gives (106 × 1 / 2) << 8 = 13568, a 53-pixel bar. Types with a zero goal
	 * keep width 0.
	 */
	private static void setupLevelStats() {
		killDisplay = new int[5][5];
		distanceDisplay = new int[2][1];
	
		if (levelGoals[levelIndex].length > 1) {
			for (int i = 0; i < 5; i++) {
				if (killsThisRound[0][i] > levelGoals[levelIndex][i])
					killsThisRound[0][i] = levelGoals[levelIndex][i];
				
				if (levelGoals[levelIndex][i] > 0)
					killDisplay[0][i] = 106 * killsThisRound[0][i] / levelGoals[levelIndex][i] << 8;

				if (killsThisRound[0][i] + killsThisRound[1][i] > levelGoals[levelIndex][i])
					killsThisRound[1][i] = levelGoals[levelIndex][i] - killsThisRound[0][i];

				if (levelGoals[levelIndex][i] > 0)
					killDisplay[1][i] = 106 * killsThisRound[1][i] / levelGoals[levelIndex][i] << 8;
			}
		} else {
			distanceDisplay[0][0] = 106 * distanceThisRound[0][0] / levelGoals[levelIndex][0] << 8;
			distanceDisplay[1][0] = 106 * distanceThisRound[1][0] / levelGoals[levelIndex][0] << 8;
		}

		// The Alt names share the same arrays, so the animation in paintSummary that shrinks
		// killDisplayAlt[1] also shrinks killDisplay[1].
		killDisplayAlt = killDisplay;
		distanceDisplayAlt = distanceDisplay;
		textPos = 0;

		for (int i = 0; i < lastScores.length; i++)
			lastScores[i] = 0;
	}

	/**
	 * Copies the session totals and pending counts into the tally so paintTally can count pending
	 * values into the totals one by one. Rows with something pending start enlarged at 600, and
	 * the others at the normal 256.
	 */
	private static void snapshotStats() {
		for (int i = 0; i < 5; i++) {
			tallyCounts[0][i] = totalKills[i];
			tallyCounts[1][i] = killsPending[i];
		}
	
		for (int i = 0; i < tallyDone.length; i++)
			tallyDone[i] = false;
	
		for (int i = 0; i < tallyAnim.length; i++) {
			if (tallyCounts[1][i] > 0)
				tallyAnim[i] = 600;
			else
				tallyAnim[i] = 256;
		}
		
		tallyTotals[0] = totalDistance[0];
		tallyTotals[1] = distancePending[0];
	}
	
	/**
	 * Draws the session tally: a bar with a count and an icon for types 0 to 3, then the total
	 * distance row, plus the scroll slider. The rows are positioned from the sprite sizes and
	 * scrollOffset, with room left for the slider when scrolling is possible.
	 */
	private static void paintTally(Graphics2 g) {
		// calculate positioning offsets
		int segWidth = Assets.sprites[14].getWidth() / 7;
		int marginWidth = Assets.sprites[2].getWidth() >> 2;
		int sliderHalf = Assets.sprites[42].getWidth() >> 1;
		int rowWidth;
		int xBase;
		int spacing;
		
		if (scrollLimit != 0) {
			// compensate for the slider bar position
			rowWidth = sliderHalf + 106 + segWidth;
			int barSpace = 176 - marginWidth - rowWidth;
			int halfSpace = barSpace >> 1;
			xBase = (marginWidth + 176 >> 1) - (rowWidth >> 1) - (halfSpace >> 1);
			spacing = halfSpace - (halfSpace >> 1);
		} else {
			rowWidth = segWidth + 106;
			int remaining = 176 - marginWidth - rowWidth;
			spacing = remaining / 3;
			xBase = (marginWidth + 176 >> 1) - (rowWidth >> 1) - (spacing >> 1);
		}

		int halfTop = Assets.sprites[15].getHeight() >> 1;
		int frameW = Assets.sprites[14].getHeight() + 5;
		int yPos = halfTop + 102 + scrollOffset - 12 - (Assets.sprites[14].getHeight() * 6 >> 1);
		
		if (scrollLimit != 0)
			yPos += Assets.sprites[14].getHalfHeight();
	
		// paint animal tally rows
		for (int i = 0; i < 5; i++) {
			// The fifth iteration jumps to index 5, so only the empty bar frame is drawn for it,
			// and the distance total row is placed after the extra gap added for index 3.
			if (i == 4)
				i++;		// skip row
		
			int rowOffset = i >= 4 ? 1 : 0;
			g.setClip(0, 0, 176, 205);
			g.setColor(-1839);
			g.fillRect(xBase + spacing + segWidth - 2, yPos + scrollOffset, 110, Assets.sprites[14].getHeight());
			g.setColor(-144896);
			g.fillRect(xBase + spacing + segWidth, yPos + scrollOffset + 2, 106, Assets.sprites[14].getHeight() - 4);

			if (i < 4) {
				// increase the 'real' amount displayed (simulate animation)
				if ((HuntersCanvas.frameNumber % 12 << 1) == 0 && tallyCounts[1][i] > 0) {
					tallyCounts[1][i]--;
					tallyCounts[0][i]++;
					tallyAnim[i] = 700;
				}

				g.setClip(0, 0, 176, 205);
				
				int prevColor = FontManager.getColor(1);
				FontManager.setColor(1, -65022);
				
				if (FontManager.getMode() == 1)
					FontManager.drawTextCentered(g, 1, "" + tallyCounts[0][i], xBase + spacing + segWidth + 53, yPos + scrollOffset + Assets.sprites[14].getHalfHeight(), 3, -1, tallyAnim[i]);
				else
					FontManager.drawText(g, 1, "" + tallyCounts[0][i], xBase + spacing + segWidth + 53, yPos + scrollOffset + Assets.sprites[14].getHalfHeight(), 3, -1);
				
				FontManager.setColor(1, prevColor);

				// animate animal icon
				if (FontManager.getMode() == 1)
					g.setScale(256 + (tallyAnim[i] >> 3), 256 + (tallyAnim[i] >> 3));

				g.drawRegion(Assets.sprites[14], segWidth * (i + rowOffset), 0, segWidth, Assets.sprites[14].getHeight(), 0, xBase + (segWidth >> 1), yPos + scrollOffset + (frameW >> 1) - 2, 3);

				if (FontManager.getMode() == 1)
					g.setScale(256, 256);
			
				if (tallyAnim[i] > 256) {
					tallyAnim[i] -= 48;
				
					if (tallyAnim[i] < 256)
						tallyAnim[i] = 256;
				}
			}

			yPos += frameW;
			
			if (i == 3)
				yPos += frameW;
		}

		// paint total distance row
		if (tallyTotals[1] > 0) {
			tallyTotals[1]--;
			tallyTotals[0]++;
		}

		g.setClip(0, 0, 176, 205);	
		
		int prevColor = FontManager.getColor(1);
		FontManager.setColor(1, -65022);
		FontManager.drawText(g, 1, "" + tallyTotals[0], xBase + spacing + segWidth + 53, yPos + scrollOffset - (frameW >> 1) - 2, 3, -1);
		FontManager.setColor(1, prevColor);
		g.drawRegion(Assets.sprites[14], segWidth * 6, 0, segWidth, Assets.sprites[14].getHeight(), 0, xBase, yPos + scrollOffset - frameW, 0);

		// draw the slider bar
		HunterScreen.drawSpriteSlider(g, xBase + rowWidth - sliderHalf + (spacing << 1), Assets.sprites[15].getHeight(), 0);
	}
	
	/**
	 * Draws the level summary. For kill goals it shows one row per type with its icon, the
	 * committed bar, the new bar after it and a completion label. For a distance goal it shows a
	 * single row built the same way. While in state 103 it also animates the new bars into the
	 * committed ones.
	 */
	private static void paintSummary(Graphics2 g) {
		// calculate positioning offsets
		int halfTop = Assets.sprites[15].getHeight() >> 1;
		int segWidth = Assets.sprites[14].getWidth() / 7;
		int marginWidth = Assets.sprites[2].getWidth() >> 2;
		int sliderHalf = Assets.sprites[42].getWidth() >> 1;
		int rowWidth;
		int xBase;
		int spacing;
		
		if (scrollLimit != 0) {
			// compensate for the slider bar position
			rowWidth = sliderHalf + 110 + segWidth;
			int barSpace = 176 - marginWidth - rowWidth;
			int halfSpace = barSpace / 2;
			xBase = (marginWidth + 176 >> 1) - (rowWidth >> 1) - (halfSpace >> 1);
			spacing = halfSpace - (halfSpace >> 1);
		} else {
			rowWidth = segWidth + 110;
			int remaining = 176 - marginWidth - rowWidth;
			spacing = remaining / 3;
			xBase = (marginWidth + 176 >> 1) - (rowWidth >> 1) - (spacing >> 1);
		}

		int frameW = Assets.sprites[14].getHeight() + 5;
		int yPos = Assets.sprites[15].getHeight() + (205 - Assets.sprites[15].getHeight() >> 1) - (frameW * 5 >> 1);
	
		if (scrollLimit != 0)
			yPos += Assets.sprites[14].getHalfHeight();
		
		// paint animal summary rows
		if (levelGoals[levelIndex].length > 1) {
			for (int i = 0; i < 5; i++) {
				g.setClip(xBase, yPos + scrollOffset, segWidth, Assets.sprites[14].getHeight());
				// Uses frame i of the icon strip, except that type 4 takes frame 5 on every level
				// but the last.
				int rowOffset = i == 4 && levelIndex < levelCount - 1 ? 1 : 0;
				g.drawImage(Assets.sprites[14], xBase - segWidth * (i + rowOffset), yPos + scrollOffset, 0);
				
				g.setClip(0, 0, 176, 205);
			
				if (levelGoals[levelIndex][i] > 0)
					g.setColor(-1839);
				else
					g.setColor(-10132124);
				
				g.fillRect(xBase + spacing + segWidth - 2, yPos + scrollOffset, 110, Assets.sprites[14].getHeight());
				
				if (levelGoals[levelIndex][i] > 0)
					g.setColor(-10209273);
				else
					g.setColor(-3881788);
				
				g.fillRect(xBase + spacing + segWidth, yPos + scrollOffset + 2, 106, Assets.sprites[14].getHeight() - 4);

				if (levelGoals[levelIndex][i] == 0) {
					// no goal for this animal
					Assets.drawFrame(0, xBase + spacing + segWidth + 53, yPos + scrollOffset + Assets.sprites[14].getHalfHeight(), 0);
				}

				// draw old progress bar first
				g.setColor(-144896);
				g.fillRect(xBase + spacing + segWidth, yPos + scrollOffset + 2, killDisplay[0][i] >> 8, Assets.sprites[14].getHeight() - 4);

				// draw new bar over the old one
				g.setColor(-4755683);
				g.fillRect(xBase + spacing + segWidth + (killDisplay[0][i] >> 8), yPos + scrollOffset + 2, killDisplay[1][i] >> 8, Assets.sprites[14].getHeight() - 4);
				boolean done;

				// On the progress screen a row counts as done once committed plus new kills reach
				// the goal. Elsewhere the committed kills must reach it and the new bar must have
				// drained.
				if (HuntersCanvas.currentState == 103)
					done = levelGoals[levelIndex][i] > 0 && killsThisRound[0][i] + killsThisRound[1][i] >= levelGoals[levelIndex][i];
				else
					done = levelGoals[levelIndex][i] > 0 && killsThisRound[0][i] >= levelGoals[levelIndex][i] && killDisplay[1][i] <= 0;

				if (done) {
					// The surplus kills are appended as " + N" only when the whole label still
					// fits in the 106-pixel bar; otherwise the plain label is drawn.
					String sInc = killsPending[i] > 0 ? " + " + killsPending[i] : "";

					if (FontManager.measureWidth(0, HuntersCanvas.strings[72] + sInc) >= 106)
						sInc = "";
					
					if (FontManager.measureWidth(0, HuntersCanvas.strings[72] + sInc) < 106) {
						int prevColor = FontManager.getColor(0);
						FontManager.setColor(0, -65022);
						FontManager.drawText(g, 0, HuntersCanvas.strings[72] + sInc, xBase + spacing + segWidth + 53, yPos + scrollOffset + Assets.sprites[14].getHalfHeight(), 3, -1);
						FontManager.setColor(0, prevColor);
					}
					
					lastScores[i] += 2;
				}

				// move the pending bar into the old one (simulate animation)
				if (HuntersCanvas.currentState == 103 && killDisplay[1][i] > 0) {
					int inc = (killDisplayAlt[1][i] >> 2) + 1;
					killDisplayAlt[1][i] -= inc;
					killDisplay[0][i] += inc;
				}

				yPos += Assets.sprites[14].getHeight() + 5;
			}
		} else {
			// paint distance row
			int rowY = 102 + scrollOffset + halfTop - (Assets.sprites[2].getHeight() >> 2) - (Assets.sprites[14].getHeight() >> 1);
			int rowHeight = Assets.sprites[14].getHeight();
			g.setClip(xBase, rowY, segWidth, rowHeight);
			g.drawImage(Assets.sprites[14], xBase - segWidth * 6, rowY, 0);
			g.setClip(0, 0, 176, 205);
			
			// draw external bar borders
			g.setColor(-1839);
			g.fillRect(xBase + spacing + segWidth - 2, rowY, 110, rowHeight);
			g.setColor(-10209273);
			g.fillRect(xBase + spacing + segWidth, rowY + 2, 106, rowHeight - 4);

			// draw old progress bar first
			g.setColor(-144896);
			int offset = distanceDisplay[0][0] >> 8;
			
			if (distanceDisplay[0][0] < 27136 && distanceDisplay[0][0] >> 8 == 106)
				offset = (distanceDisplay[0][0] >> 8) - 1;
			
			g.fillRect(xBase + spacing + segWidth, rowY + 2, offset, rowHeight - 4);

			// draw new bar over the old one
			g.setColor(-4755683);
			g.fillRect(xBase + spacing + segWidth + (distanceDisplay[0][0] >> 8), rowY + 2, distanceDisplay[1][0] >> 8, rowHeight - 4);

			boolean done;

			if (HuntersCanvas.currentState == 103)
				done = distanceThisRound[0][0] >= levelGoals[levelIndex][0];
			else
				done = distanceThisRound[0][0] + distanceThisRound[1][0] >= levelGoals[levelIndex][0];

			if (done) {
				String sInc = distancePending[0] > 0 ? " + " + distancePending[0] : "";
				
				if (FontManager.measureWidth(0, HuntersCanvas.strings[72] + sInc) >= 106)
					sInc = "";
		
				int prevColor = FontManager.getColor(0);
				FontManager.setColor(0, -65022);

				if (FontManager.measureWidth(0, HuntersCanvas.strings[72] + sInc) < 106)
					FontManager.drawText(g, 0, HuntersCanvas.strings[72] + sInc, xBase + spacing + segWidth + 53, rowY + (rowHeight >> 1), 3, textPos);

				FontManager.setColor(0, prevColor);
				// Advances the typing position of the completion label, which drawText receives as
				// its character limit.
				textPos += 2;
			}

			// move the pending bar into the old one (simulate animation)
			if (HuntersCanvas.currentState == 103 && distanceDisplay[1][0] > 0) {
				int inc = (distanceDisplayAlt[1][0] >> 2) + 1;
				distanceDisplayAlt[1][0] -= inc;
				distanceDisplay[0][0] += inc;
			}
		}

		// draw the slider bar
		HunterScreen.drawSpriteSlider(g, xBase + rowWidth - sliderHalf + (spacing << 1), Assets.sprites[15].getHeight(), 0);
	}
	

	// Draw dialog for storyline and game parts
	public static void paintDialog(Graphics2 g, short[][] stringIndices) {
		g.save();
		g.clipRect(0, 0, 176, 205);

		// paint message box
		int y = 25 - textAnim;
		Assets.drawPanel(g, 11, y, 154, 154);
		
		if (textAnim == 0) {
			int spacing = FontManager.getLineHeight(0);
			FontManager.drawWrapped(g, 0, new String[] {HuntersCanvas.strings[stringIndices[textIndex][0]]}, 88, y + 77, 135, spacing, 17, 2, textPos, rewrapText);
			rewrapText = false;
		}

		g.restore();
	}

	/**
	 * Same as paintDialog but takes a slide's lines directly and resets the clip instead of saving
	 * and restoring it.
	 */
	public static void paintTextDialog(Graphics2 g, String[][] stringIndices) {
		// paint message box
		g.setClip(0, 0, 176, 205);
		int y = 25 - textAnim;
		Assets.drawPanel(g, 11, y, 154, 154);
		
		if (textAnim == 0) {
			int spacing = FontManager.getLineHeight(0);
			FontManager.drawWrapped(g, 0, stringIndices[textIndex], 88, y + 77, 135, spacing, 17, 2, textPos, rewrapText);
			rewrapText = false;
		}
	}

	/**
	 * Draws the question panel with two buttons under it, left showing strings[52] and right
	 * strings[53]. The selected button is highlighted with the pulsing gradient, so true in
	 * choice[0] marks the left button.
	 */
	public static void paintChoice(Graphics2 g, String[] strings, boolean[] choice) {
		final int buttonHeight = FontManager.getLineHeight(1);
		final int panelHeight = 154 - buttonHeight - 1;
		final int y = 25 - textAnim;
		final int buttonY = y + panelHeight + 1;
		Assets.drawPanel(g, 11, y, 153, panelHeight);
		Assets.drawPanel(g, 11, buttonY, 77, buttonHeight);
		Assets.drawPanel(g, 88, buttonY, 77, buttonHeight);
	
		// paint panel description
		FontManager.drawWrapped(g, 0, strings, 88, y + (panelHeight >> 1), 135, FontManager.getLineHeight(0), 17, 2, -1, rewrapText);
		rewrapText = false;
		
		// draw selector
		if (choice[0]) {
			g.setGradient(-144896, -4755683, HunterScreen.viewY);
			g.fillRoundRect(11, buttonY, 77, buttonHeight, 12, 12);
		} else {
			g.setGradient(-144896, -4755683, HunterScreen.viewY);
			g.fillRoundRect(88, buttonY, 77, buttonHeight, 12, 12);
		}

		// draw text
		int y2 = buttonY + (buttonHeight >> 1);
		FontManager.drawText(g, 1, HuntersCanvas.strings[52], 49, y2, 3, -1);
		FontManager.drawText(g, 1, HuntersCanvas.strings[53], 127, y2, 3, -1);
	
		if (HunterScreen.viewX == 0) {
			if ((HunterScreen.viewY += 15) > 255) {
				HunterScreen.viewY = 255;
				HunterScreen.viewX = 1;
				return;
			}
		} else if ((HunterScreen.viewY -= 15) <= 0) {
			HunterScreen.viewY = 1;
			HunterScreen.viewX = 0;
		}
	}

	/**
	 * Decrements timeLeft once per elapsed second, but only in level mode while actually hunting
	 * or aiming. Since lastTick moves only when a tick happens, the first eligible frame after any
	 * pause ticks immediately.
	 */
	public static void checkTimer() {
		// keep track of the timer while this state is active
		if (HunterScreen.nextAction == 1 && (HuntersCanvas.currentState == 102 || HuntersCanvas.currentState == 104 || HuntersCanvas.currentState == 201) && (HuntersCanvas.subState == 1 || HuntersCanvas.subState == 7 || HuntersCanvas.subState == 9)
				&& System.currentTimeMillis() > lastTick + 1000L) {
			lastTick = System.currentTimeMillis();
			timeLeft--;
		}
	}

	/**
	 * Runs one frame of game logic. An open option menu takes priority over everything, then the
	 * time-up dialog in level mode, then the current state's handler followed by the timer. After
	 * that, the menu soft key toggles the option menu from most gameplay substates.
	 */
	static void updateGame() {
		// check if the game option menu must be updated
		if (menuVisible) {
			// The flag is read before OptionMenu.update so the panel's direction this frame
			// reflects the state before any selection made in it.
			final boolean open = menuOpen;

			OptionMenu.update();

			// update the menu panel position
			if (open) {
				// Same easing as the dialog slide-in: from 205 it reaches 0 in one step.
				if (panelY > 0)
					panelY -= ((panelY>>1) << 1) + 1;
				else
					panelY = 0;
			} else {
				if (panelY < 205)
					panelY += 51;
				else {
					panelY = 205;
					menuVisible = false;

					// Leaving is deferred until the panel is fully hidden so the exit confirmation
					// appears on a clean screen.
					if (leaveRequested) {
						HuntersCanvas.resetPointers();
						HuntersCanvas.clearKeyState();
						
						// display the exit confirmation message
						HuntersCanvas.subState = 3;
						rewrapText = true;
						leaveRequested = false;
					}
				}
			}

			// react to menu selection events
			if (OptionMenu.finished) {
				// '1st' opt: close
				if (OptionMenu.selected == 0)
					menuOpen = false;
			
				// '2nd' opt: back to the level menu
				else if (OptionMenu.selected == 1 && HunterScreen.nextAction == 1) {
					menuOpen = false;
					HuntersCanvas.setNextState(105);
				}

				// last opt: leave
				else if (OptionMenu.selected == (OptionMenu.itemCount - 1)) {
					menuOpen = false;
					leaveRequested = true;
				}
			
				OptionMenu.finished = false;
			} else if (OptionMenu.valueChanged) {
				// check if the sound has been turned on/off
				if (OptionMenu.selected == (HunterScreen.nextAction == 0 ? 1 : 2)) {
					Transitions.soundOn = OptionMenu.itemSelections[HunterScreen.nextAction == 0 ? 1 : 2] == 0;
					Transitions.stop();
					
					if (Transitions.soundOn)
						Transitions.play((byte) 1, true, 0);
				}

				if (HuntersCanvas.vibrationSupported && OptionMenu.selected == (menuCount - 2)) {
					HuntersCanvas.vibrationEnabled = OptionMenu.itemSelections[menuCount - 2] == 0;
					HuntersCanvas.vibrate(150);
				}
			}
		} else if (timeLeft <= 0 && HunterScreen.nextAction != 0) {
			if (!advanceText(new short[][] { {77} })) {
				resumeLevel = false;	// disable player hunt resume
				Transitions.stop();
				Transitions.play((byte) 0, true, 0);
				HuntersCanvas.setNextState(14);
				Loader.setPhase("HTPLY", 0);
			}
		} else {
			// process the current state, and update key events
			switch (HuntersCanvas.currentState) {
				case 101: {
					clearInput();
				}	break;

				/// main game: Hunting screen
				case 102: {
					switch (HuntersCanvas.subState) {
						case 0: {
							// dialogs
							if (HunterScreen.nextAction == 0) {
								if (!advanceText(Progress.dialogSets[0]))
									HuntersCanvas.subState = 1;
							} else if (!advanceText(Progress.dialogSets[1])) {
								HuntersCanvas.subState = 1;
							}
						}	break;

						case 1: {
							// Movement flags are rebuilt from input every frame, and nearbyAnimal
							// is recomputed from the trails.
							moveUp = false;
							moveDown = false;
							moveLeft = false;
							moveRight = false;
							nearbyAnimal = false;

							// check if an animal trail is close to the crosshair
							for (int i = 0; i < animalCount; i++) {
								for (int j = 1; j < animalPath[i].length - 1; j++) {
									// When the last slot of the path is filled, the newest point
									// is that slot, and it must be within 11 pixels of the camera
									// on both axes. Otherwise the end of the trail is where slot j
									// + 1 is empty, and points j - 1 and j are tested. An alerted
									// animal cannot be targeted and is un-alerted 100 frames after
									// it was alerted.
									if (animalPath[i][animalPath[i].length - 1][0] != 0 && animalPath[i][animalPath[i].length - 1][1] != 0) {
										if (animalPath[i][animalPath[i].length - 1][0] > (cameraX>>8)-11 && animalPath[i][animalPath[i].length-1][0] < (cameraX>>8)+11 && animalPath[i][animalPath[i].length-1][1] > (cameraY>>8)-11 && animalPath[i][animalPath[i].length-1][1] < (cameraY>>8)+11 && !animalAlerted[i]) {
											nearbyAnimal = true;
										} else if (animalAlerted[i] && HuntersCanvas.frameNumber - alertTime[i] > 100) {
											// Once this frame has opened the confirmation
											// (subState 2), later animals' alerts are refreshed
											// instead of expiring.
											if (HuntersCanvas.subState != 2) {
												// unalert!
												selectedAnimal = 0;
												animalAlerted[i] = false;
												alertTime[i] = 0;
											} else {
												alertTime[i] = HuntersCanvas.frameNumber;
											}
										}
									} else if (animalPath[i][j + 1][0] == 0 && animalPath[i][j + 1][1] == 0) {
										if (animalPath[i][j - 1][0] > (cameraX>>8) - 11 && animalPath[i][j - 1][0] < (cameraX>>8) + 11 && animalPath[i][j][1] > (cameraY>>8) - 11 && animalPath[i][j][1] < (cameraY>>8) + 11 && animalPath[i][j][0] != 0 && animalPath[i][j][1] != 0 && animalPath[i][j - 1][0] != 0 && animalPath[i][j - 1][1] != 0 && !animalAlerted[i]) {
											nearbyAnimal = true;
										} else if (animalAlerted[i] && HuntersCanvas.frameNumber - alertTime[i] > 100) {
											// unalert!
											selectedAnimal = 0;
											animalAlerted[i] = false;
										}
									}

									if (nearbyAnimal && (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0))) {
										// A shot is offered only while the kills this round are
										// under killLimit and at least one HUD icon remains.
										// Otherwise the refusal slides are built: text 10 for the
										// kill limit, text 9 for no icons, or both in that order.
										if (getKillTotal() < Screen.killLimit && shotsLeft > 0) {
											// set temporal data to be shown in the confirmation dialog
											lastType = animalType[i];
											lastDist = animalDist[i];
											statusLines[0] = HuntersCanvas.strings[11];
											statusLines[1] = HuntersCanvas.strings[12] + " " + HuntersCanvas.strings[16 + animalType[i]];
											statusLines[2] = HuntersCanvas.strings[13] + " " + animalDist[i];
											statusLines[3] = "";
											statusLines[4] = HuntersCanvas.strings[14];
											HuntersCanvas.resetPointers();
											HuntersCanvas.clearKeyState();

											HuntersCanvas.subState = 2;
											rewrapText = true;
											choiceResult[0] = true;
										} else {
											// determine what message to show according to the reason
											int options = 0;

											if (getKillTotal() >= Screen.killLimit)
												options++;		

											if (shotsLeft <= 0)
												options++;
											
											choiceTexts = new short[options][1];
										
											if (options > 1) {											
												choiceTexts[0][0] = 10;
												choiceTexts[1][0] = 9;
											} else if (getKillTotal() >= Screen.killLimit) {
												choiceTexts[0][0] = 10;
											} else {
												choiceTexts[0][0] = 9;
											}

											rewrapText = true;
											HuntersCanvas.subState = 4;
										}

										// The animal becomes alerted whether the shot was offered
										// or refused, so it cannot be targeted again until the
										// alert expires.
										selectedAnimal = i;
										animalAlerted[i] = true;
										alertTime[i] = HuntersCanvas.frameNumber;
									}
								}
							}

							if (HuntersCanvas.pointerEnabled)
								updateDrag();

							if (HuntersCanvas.consumeKey((byte) 12, false) || HuntersCanvas.consumeKey((byte) 0, false))
								moveUp = true;
						
							if (HuntersCanvas.consumeKey((byte) 18, false) || HuntersCanvas.consumeKey((byte) 1, false))
								moveDown = true;
						
							if (HuntersCanvas.consumeKey((byte) 14, false) || HuntersCanvas.consumeKey((byte) 2, false))
								moveLeft = true;
						
							if (HuntersCanvas.consumeKey((byte) 16, false) || HuntersCanvas.consumeKey((byte) 3, false))
								moveRight = true;
							
							if (moveUp || moveDown || moveLeft || moveRight) {
								// One step per frame in each held direction; each axis moves only
								// if the target tile is not blocked, then clamps to the map.
								// isBlocked can also end the round by requesting state 103.
								int step = dragStep;

								// diagonal movement
								if (moveLeft && moveUp || moveLeft && moveDown || moveRight && moveUp || moveRight && moveDown)
									step = dragStepMax;

								if (moveLeft) {
									if (!isBlocked(cameraX - step, cameraY)) {
										cameraX -= step;	
										
										if (cameraX < 0)
											cameraX = 0;
									}
								} else if (moveRight) {
									if (!isBlocked(cameraX + step, cameraY)) {
										cameraX += step;	
										
										if (cameraX > tileH * mapTiles[0][0].length - 1 << 8)
											cameraX = tileH * mapTiles[0][0].length - 1 << 8;
									}
								}

								if (moveUp) {
									if (!isBlocked(cameraX, cameraY - step)) {
										cameraY -= step;	
										
										if (cameraY < 0)
											cameraY = 0;
									}
								} else if (moveDown) {
									if (!isBlocked(cameraX, cameraY + step)) {
										cameraY += step;	
										
										if (cameraY > tileH * mapTiles[0].length - 1 << 8)
											cameraY = tileH * mapTiles[0].length - 1 << 8;
									}
								}
							}

							/// move animals
							for (int i = 0; i < animalCount; i++) {
								// An animal of type t steps whenever frameNumber is a multiple of
								// animalPeriod[t]; a type 0 animal, for example, steps every 12
								// frames.
								if (animalType[i] >= 0 && HuntersCanvas.frameNumber % animalPeriod[animalType[i]] == 0) {
									animalStep[i]++;
									moveAnimal(i);
								}
							}
						}	break;

						// shoot confirmation dialog
						case 2: {
							final int ok = advanceChoice(choiceResult);

							if (ok == 2) {
								// go back to the game
								HuntersCanvas.subState = 1;
								
								for (int i = 0; i < animalCount; i++)
									if (animalAlerted[i])
										alertTime[i] = HuntersCanvas.frameNumber;
							} else if (ok == 1) {
								// Confirming the shot moves to aiming, showing the aiming dialog
								// the first time (subState 6) and going straight to aiming after
								// that (subState 7).
								HuntersCanvas.setNextState(104);

								if (!seenDialogs[2]) {	
									rewrapText = true;
									HuntersCanvas.subState = 6;
									seenDialogs[2] = true;
								} else {
									HuntersCanvas.subState = 7;
								}
							}
						}	break;

						// give up dialog
						case 3: {
							final String[] s = new String[1];
							s[0] = HuntersCanvas.strings[75];
							final int ok = advanceChoice(confirmChoice);

							if (ok == 2) {
								//No: stay in game
								HuntersCanvas.subState = 1;
							} else if (ok == 1) {
								//Yes: leave the game
								HuntersCanvas.subState = 1;
								HuntersCanvas.setNextState(5);
								// Leaving the hunt drops the map caches, so the next load
								// recreates them.
								releaseImages();
								Transitions.stop();
								Transitions.play((byte) 0, true, 0);
							}
						}	break;

						/// not enough kills left / no animals dialogs
						case 4: {
							if (!advanceText(choiceTexts)) {
								// go back to the game
								HuntersCanvas.subState = 1;
								for (int i = 0; i < animalCount; i++)
									if (animalAlerted[i])
										alertTime[i] = HuntersCanvas.frameNumber;
							}
						}	break;
						
						case 5: {
							if (!advanceText(new short[][] { { 10 } })) {
								// go back to the game
								HuntersCanvas.subState = 1;
							} else if (HuntersCanvas.consumeKey((byte) 6, true)) {
								// allow jumping the message
								HuntersCanvas.subState = 1;
							}
						}	break;
					}
				}	break;

				/// progress dialog
				case 103: {
					// During the intro one HUD icon is refilled on two of every eight frames
					// (frameNumber % 8 of 0 or 1), and all are restored when the dialog closes.
					if (phase == 0) {
						if (revealWidth >= 176) {
							if (HuntersCanvas.frameNumber % 8 / 2 == 0 && shotsLeft < maxIcons)
								shotsLeft++;
							
							if (!advanceText(new short[][] { {67} })) {
								phase++;
								shotsLeft = maxIcons;
							}
						}
					} else if (phase > 0) {
						if (!levelDone) {
							// player tapped on the 'next' option?
							if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
								// The new kills are committed before the goal check, so this
								// round's shots count toward the win.
								commitKills();
								
								// level done: proceed to the next level
								if (allGoalsMet()) {
									// assign the number of stars
									if (timeLeft > levelTime[levelIndex] * 50 / 100) {
										if (levelStars[levelIndex] < 3)
											levelStars[levelIndex] = 3;
									} else if (timeLeft <= levelTime[levelIndex] * 50 / 100 && timeLeft >= levelTime[levelIndex] * 25 / 100) {
										if (levelStars[levelIndex] < 2)
											levelStars[levelIndex] = 2;
									} else if (timeLeft >= levelTime[levelIndex] * 25 / 100 || levelStars[levelIndex] <= 0) {
										levelStars[levelIndex] = 1;
									}
	
									levelDone = true;
	
									Transitions.stop();
									Transitions.play((byte) 2, false, 0);
								} else {
									// Goals not met: the hunt resumes in level mode with the
									// committed kills kept, after the pending values are moved to
									// the totals and saved.
									HuntersCanvas.setNextState(102);
									HuntersCanvas.subState = 1;
									
									if (HunterScreen.nextAction == 1)
										resumeLevel = true;
									
									commitLevel();
									Loader.setPhase("HTPLY", 0);
								}
							}
						} else {
							// slide the result board in, then wait for the player
							int sliding;

							if (levelDone) {
								if (slideX >= 0) {
									slideX = 0;
									sliding = 0;
								} else {
									// Eases the banner in by about half the remaining distance:
									// -176, -87, -42, -20, -9, -3, 0. Input is accepted only once
									// it has stopped.
									slideX += -((slideX >> 1) - 1);
									sliding = 1;
								}
							} else {
								sliding = 1;
							}

							// if we are done then check to move to the next level
							if (sliding == 0 && (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0))) {
								// enable next level
								if (unlockedLevel < levelCount - 1 && levelIndex == unlockedLevel)
									unlockedLevel++;

								// disable game resume after level commitment
								resumeLevel = false;	
								
								commitLevel();
								Loader.setPhase("HTPLY", 0);
								
								// check if this was the last level available and show the end sequence in that case
								if (levelIndex == levelCount - 1) {
									Transitions.stop();
									Transitions.play((byte) 2, false, 0);
									HuntersCanvas.setNextState(106);
									releaseImages();
								} else {
									if (levelIndex < unlockedLevel)
										levelIndex++;

									Transitions.stop();
									Transitions.play((byte) 0, true, 0);
									HuntersCanvas.setNextState(14);
								}
							}
						}

						updateScroll();
					}
				}	break;

				/// aiming
				case 104: {
					switch (HuntersCanvas.subState) {
						/// first aiming dialog
						case 6: {
							if (!advanceText(Progress.dialogSets[2]))
								HuntersCanvas.subState = 7;
						}	break;

						case 7: {
							// canShoot tests the point half a grid cell away along heading,
							// converting that pixel offset to 8.8 before the collision check.
							int half = tileSize >> 1;
							int x = half * Assets.sineTable[(heading + 128) % 512] >> 16;
							int y = half * Assets.sineTable[heading % 512] >> 16;

							canShoot = true;
						
							if (isBlocked(cameraX + (x << 8), cameraY + (y << 8)))
								canShoot = false;

							// go back
							if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
								HuntersCanvas.subState = 1;
								HuntersCanvas.setNextState(102);
							}

							if ((HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) && canShoot) {
								shotDelay = 2;
								HuntersCanvas.subState = 8;
							}

							// pointer support: rotate towards the touched point
							if (HuntersCanvas.isPointerTapped(false, true) && !HuntersCanvas.leftSoftHeld && !HuntersCanvas.rightSoftHeld) {
								// The angle from the crosshair to the touch is converted to the
								// 512-step heading scale, and values 0 to 25 are raised to 25. A
								// heading whose test point leaves the map is undone.
								angle = Angles.angleOf((HuntersCanvas.pointerX[0] << 8) - (mapOffsetX << 8), (HuntersCanvas.pointerY[0] << 8) - (mapOffsetY << 8));
								int olda = heading;
								
								if ((heading = (angle << 8) / Angles.scale) >= 0 && heading <= 25)
									heading = 25;
								
								x = half * Assets.sineTable[(heading + 128) % 512] >> 16;
								y = half * Assets.sineTable[heading % 512] >> 16;

								if (outOfBounds(cameraX + (x << 8), cameraY + (y << 8)))
									heading = olda;
							}

							// rotate left
							if (HuntersCanvas.consumeKey((byte) 12, false) || HuntersCanvas.consumeKey((byte) 14, false) || HuntersCanvas.consumeKey((byte) 0, false) || HuntersCanvas.consumeKey((byte) 2, false)) {
								int olda = heading;
								// Each key press rotates by 16 steps (1/32 turn), wrapping through
								// 512, and is undone if the test point leaves the map.
								heading = (heading - 16 + 512) % 512;
								x = half * Assets.sineTable[(heading + 128) % 512] >> 16;
								y = half * Assets.sineTable[heading % 512] >> 16;

								if (outOfBounds(cameraX + (x << 8), cameraY + (y << 8)))
									heading = olda;
							}
							
							// rotate right
							if (HuntersCanvas.consumeKey((byte) 16, false) || HuntersCanvas.consumeKey((byte) 18, false) || HuntersCanvas.consumeKey((byte) 3, false) || HuntersCanvas.consumeKey((byte) 1, false)) {
								int olda = heading;
								heading = (heading + 16) % 512;
								x = half * Assets.sineTable[(heading + 128) % 512] >> 16;
								y = half * Assets.sineTable[heading % 512] >> 16;

								if (outOfBounds(cameraX + (x << 8), cameraY + (y << 8)))
									heading = olda;
							}
						}	break;

						/// final shot confirmed
						case 8: {
							// The paint doubles shotDelay each frame starting from 2, so this runs
							// after the pixelation has reached blocks of 32. For example,
							// compassAngle 100 with heading 100 gives a difference of 0. 512 is
							// not below (100 + 256) % 512 = 356, so the second formula gives |50 -
							// 0| = 50 and a final score of 0. A difference of 256 gives |50 - 50|
							// = 0 and a score of 50.
							if (shotDelay >= 32) {
								// score depends on how close the heading is to the compass direction
								if (Math.abs(compassAngle - heading) + 512 >= (compassAngle - 256) % 512 && Math.abs(compassAngle - heading) + 512 < (compassAngle + 256) % 512)
									huntScore = Math.abs(compassAngle - heading) * 100 / 512;
								else
									huntScore = Math.abs(50 - Math.abs(compassAngle - heading) * 100 / 512);

								huntScore = 50 - huntScore;
								HuntersCanvas.subState = 1;
								Transitions.stop();
								HuntersCanvas.setNextState(200);
							}
						}	break;
					}
				}	break;

				/// level menu
				case 105: {
					if (menuIndex == 0) {
						if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0))
							menuIndex++;
					} else {
						// Confirming on the summary page returns to the previous state outside
						// level mode. In level mode it starts the hunt, with the level-mode dialog
						// shown only the first time.
						if (HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.consumeKey((byte) 4, true) || HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.updateSoftKey(0)) {
							if (HunterScreen.nextAction == 0)
								HuntersCanvas.setNextState(HuntersCanvas.previousState);
							else {
								HuntersCanvas.setNextState(102);

								if (!seenDialogs[1]) {	
									rewrapText = true;
									HuntersCanvas.subState = 0;
									seenDialogs[1] = true;
								} else {
									HuntersCanvas.subState = 1;
								}
							}
						}

						updateScroll();
					}
				}	break;

				/// finish game
				case 106: {
					// The ending stays up until its text dialog closes or the cancel key is
					// pressed, then control moves to state 5.
					if (advanceTextLines(new String[][] { { HuntersCanvas.strings[80] } }) && !HuntersCanvas.consumeKey((byte) 6, true))
						break;

					HuntersCanvas.setNextState(5);
					Transitions.stop();
					Transitions.play((byte) 0, true, 0);
				}	break;
			}

			// update time tick (necessary for level timers)
			checkTimer();
		}

		// Key 19 is consumed and discarded every frame so it never stays pending.
		HuntersCanvas.consumeKey((byte) 19, true);

		// in any of the gameplay states open the menu when user hits SK2
		if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1)) {
			// The option menu cannot be toggled on the progress screen or during the intro,
			// confirmation, exit or aiming dialogs. Passing menuVisible makes the key close a
			// visible menu and open a hidden one.
			if (HuntersCanvas.currentState != 103 && HuntersCanvas.subState != 0 && HuntersCanvas.subState != 2 && HuntersCanvas.subState != 3 && HuntersCanvas.subState != 6) {
				HuntersCanvas.resetPointers();
				HuntersCanvas.clearKeyState();
				setMenuOpen(menuVisible);
			}
		}
	}

	/**
	 * Appends one step to animal i's trail. It picks a random step where x is |(r % moveRange) >>
	 * 1| and y is (moveRange - x) >> 1, with signs set by animalDir. For example, moveRange 24
	 * with x = 6 gives y = 9. If the step would land on a blocked spawn tile, it draws a new
	 * direction and tries again by recursion, whose step is the one kept. An animal whose first
	 * point has left the map plus a margin is reset and respawned.
	 */
	private static void moveAnimal(int i) {
		// pick a random movement step: 1 (down to right), 2 (down to left), 3 (up to right), 4 (up to left)
		int nextMoveX = Math.abs(rng.nextInt() % moveRange >> 1);
		int nextMoveY = Math.abs(moveRange - nextMoveX >> 1);

		// check we are in limits
		if (animalPath[i][0][0] >= -44 && animalPath[i][0][1] >= -51 && animalPath[i][0][0] < mapTiles[0][0].length * tileW + 44 && animalPath[i][0][1] < mapTiles[0].length * tileH + 51) {
			if (animalDir[i] == 1) {
				if (spawnBlocked(animalPath[i][animalStep[i] - 1][0] + nextMoveX, animalPath[i][animalStep[i] - 1][1] + nextMoveY)) {
					animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);
					moveAnimal(i);	
					return;
				}
			} else if (animalDir[i] == 2) {
				if (spawnBlocked(animalPath[i][animalStep[i] - 1][0] - nextMoveX, animalPath[i][animalStep[i] - 1][1] + nextMoveY)) {
					animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);
					moveAnimal(i);	
					return;
				}
			} else if (animalDir[i] == 3) {
				if (spawnBlocked(animalPath[i][animalStep[i] - 1][0] + nextMoveX, animalPath[i][animalStep[i] - 1][1] - nextMoveY)) {
					animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);
					moveAnimal(i);	
					return;
				}
			} else if (animalDir[i] == 4) {
				if (spawnBlocked(animalPath[i][animalStep[i] - 1][0] - nextMoveX, animalPath[i][animalStep[i] - 1][1] - nextMoveY)) {
					animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);
					moveAnimal(i);	
					return;
				}
			}
		} else {
			resetAnimal(i);
			spawnAllAnimals();
		}

		// shift elements up when overflowing. New elements will be added at the end of the path array
		if (animalStep[i] >= animalPath[i].length) {
			for (int j = 1; j < animalPath[i].length; j++) {
				animalPath[i][j - 1][0] = animalPath[i][j][0]; 
				animalPath[i][j - 1][1] = animalPath[i][j][1];
			}
			
			animalStep[i]--;
		}

		try {
			// add a new position at the last element
			if (animalStep[i] == 0)
				return;

			if (animalDir[i] == 1) {
				animalPath[i][animalStep[i]][0] = animalPath[i][animalStep[i] - 1][0] + nextMoveX; 
				animalPath[i][animalStep[i]][1] = animalPath[i][animalStep[i] - 1][1] + nextMoveY;
			} else if (animalDir[i] == 2) {
				animalPath[i][animalStep[i]][0] = animalPath[i][animalStep[i] - 1][0] - nextMoveX; 
				animalPath[i][animalStep[i]][1] = animalPath[i][animalStep[i] - 1][1] + nextMoveY;
			} else if (animalDir[i] == 3) {
				animalPath[i][animalStep[i]][0] = animalPath[i][animalStep[i] - 1][0] + nextMoveX; 
				animalPath[i][animalStep[i]][1] = animalPath[i][animalStep[i] - 1][1] - nextMoveY;
			} else if (animalDir[i] == 4) {
				animalPath[i][animalStep[i]][0] = animalPath[i][animalStep[i] - 1][0] - nextMoveX; 
				animalPath[i][animalStep[i]][1] = animalPath[i][animalStep[i] - 1][1] - nextMoveY;
			}
		} catch (Exception e) {
			System.out.println("animal: " + i);
			System.out.println("aMov: " + animalStep[i]);
		}
	}

	/**
	 * Sizes and clears all per-animal arrays for a new round, then assigns types, distances,
	 * directions and starting positions. Each index i % 5 picks a spawn area: the first screen,
	 * right of it, below it, the bottom-right quarter or the top-left quarter. A blocked position
	 * repeats the same index with new random numbers.
	 */
	private static void initLevel() {
		if (!resumeLevel && HunterScreen.nextAction != 1)
			spawnCount = HuntersCanvas.palette.length - 1 >> 1;
		else
			spawnCount = levelAnimals[levelIndex];
	
		// reset move counter and positions
		animalType = new int[spawnCount];
		animalStep = new int[spawnCount];
		animalDir = new int[spawnCount];
		animalAlerted = new boolean[spawnCount];
		alertTime = new int[spawnCount];
		animalDist = new int[spawnCount];
		animalPath = new int[spawnCount][20][2];
		animalCount = spawnCount;

		for (int i = 0; i < animalPath.length; i++) {
			// init paths
			animalType[i] = 0;
			animalStep[i] = 0;
			animalAlerted[i] = false;
			alertTime[i] = 0;

			for (int j = 0; j < animalPath[i].length; j++) {
				animalPath[i][j][0] = 0;
				animalPath[i][j][1] = 0;
			}
		}

		huntScore = 0;

		assignTypesSimple();
		assignDistances();

		for (int i = 0; i < animalDir.length; i++) {
			if (animalDir[i] == 0)
				animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);
		}
	
		// set initial position for each animal
		int aniX = 0;
		int aniY = 0;

		for (int i = 0; i < animalCount; i++) {
			if (i % 5 == 0) {
				aniX = Math.abs(rng.nextInt() % 174) + 1;
				aniY = Math.abs(rng.nextInt() % 203) + 1;
			} else if (i % 5 == 1) {
				aniX = 176 + Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW - 176 - 2));
				aniY = Math.abs(rng.nextInt() % 203) + 1;
			} else if (i % 5 == 2) {
				aniX = Math.abs(rng.nextInt() % 174) + 1;
				aniY = 205 + Math.abs(rng.nextInt() % (mapTiles[0].length * tileH - 205 - 2));
			} else if (i % 5 == 3) {
				aniX = (mapTiles[0][0].length * tileW >> 1) + Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW >> 1));
				aniY = (mapTiles[0].length * tileH >> 1) + Math.abs(rng.nextInt() % (mapTiles[0].length * tileH) >> 1);
			} else if (i % 5 == 4) {
				aniX = Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW >> 1));
				aniY = Math.abs(rng.nextInt() % (mapTiles[0].length * tileH >> 1));
			}

			if (spawnBlocked(aniX, aniY)) {
				i--;
			} else {
				animalPath[i][0][0] = aniX;
				animalPath[i][0][1] = aniY;
			}
		}
	}

	/**
	 * Gives every animal with step 0 a new type (same weights as assignTypesSimple), a distance, a
	 * direction and a start point. Each index i % 5 picks a spawn area, as in initLevel. A blocked
	 * point retries the same index.
	 */
	public static void spawnAllAnimals() {
		int aniX = 0;
		int aniY = 0;
	
		for (int i = 0; i < animalCount; i++) {
			if (animalStep[i] == 0) {
				try {
					Math.abs(rng.nextInt() % 9);
				} catch (Exception e) {
				}

				int animal = i;
				int mov = Math.abs(rng.nextInt() % 9);

				if (!resumeLevel && HunterScreen.nextAction != 1) {
					if (animalStep[animal] == 0) {
						try {
							mov = Math.abs(rng.nextInt() % 11);
						} catch (Exception e) {
						}

						if (mov < 4)
							animalType[animal] = 0;
						else if (mov >= 4 && mov < 7)
							animalType[animal] = 1;
						else if (mov >= 7 && mov < 9)
							animalType[animal] = 2;
						else if (mov >= 9)
							animalType[animal] = 3;
					}
				} else {
					int mhant[] = new int[5];

					if (levelGoals[levelIndex].length > 1) {
						if (levelGoals[levelIndex][levelGoals[levelIndex].length - 1] == 0) {
							// no goal for the last type: weight the types by their goals
							for (int j = 0; j < levelGoals[levelIndex].length; j++) {
								if (levelGoals[levelIndex][j] != 0)
									mhant[j] = levelGoals[levelIndex][j] << 2;
								else
									mhant[j] = 2;
							}

							// With weights built from the goals, for example goals {0, 1, 1, 0, 0}
							// give {2, 4, 4, 2}, out of 12. A roll of 0 to 1 gives type 0, 2 to 5
							// type 1, 6 to 9 type 2 and 10 to 11 type 3.
							if ((mov = Math.abs(rng.nextInt() % (mhant[0] + mhant[1] + mhant[2] + mhant[3]))) < mhant[0])
								animalType[animal] = 0;
							else if (mov >= mhant[0] && mov < (mhant[0] + mhant[1]))
								animalType[animal] = 1;
							else if (mov >= ((mhant[0] + mhant[1])) && mov < ((mhant[0] + mhant[1]) + mhant[2]))
								animalType[animal] = 2;
							else if (mov >= ((mhant[0] + mhant[1]) + mhant[2]))
								animalType[animal] = 3;
						} else {
							// the last type has a goal and gets priority
							if ((mov = Math.abs(rng.nextInt() % 9)) < 6)
								animalType[animal] = 4;
							else if (mov >= 6 && mov < 7)
								animalType[animal] = 0;
							else if (mov >= 7 && mov < 8)
								animalType[animal] = 1;
							else if (mov >= 8 && mov < 9)
								animalType[animal] = 0;
							else if (mov >= 9)
								animalType[animal] = 3;
						}
					} else {
						if ((mov = Math.abs(rng.nextInt() % 9)) < 4)
							animalType[animal] = 3;
						else if (mov >= 4 && mov < 6)
							animalType[animal] = 0;
						else if (mov >= 6 && mov < 8)
							animalType[animal] = 1;
						else if (mov >= 8)
							animalType[animal] = 2;
					}
				}

				if (animalStep[animal] == 0) {
					if (animalType[animal] == 0)
						animalDist[animal] = animalDistRanges[0][0] + Math.abs(rng.nextInt() % (animalDistRanges[0][1] - animalDistRanges[0][0]));
					else if (animalType[animal] == 1)
						animalDist[animal] = animalDistRanges[1][0] + Math.abs(rng.nextInt() % (animalDistRanges[1][1] - animalDistRanges[1][0]));
					else if (animalType[animal] == 2)
						animalDist[animal] = animalDistRanges[2][0] + Math.abs(rng.nextInt() % (animalDistRanges[2][1] - animalDistRanges[2][0]));
					else if (animalType[animal] == 3)
						animalDist[animal] = animalDistRanges[3][0] + Math.abs(rng.nextInt() % (animalDistRanges[3][1] - animalDistRanges[3][0]));
					else if (animalType[animal] == 4)
						animalDist[animal] = animalDistRanges[4][0] + Math.abs(rng.nextInt() % (animalDistRanges[4][1] - animalDistRanges[4][0]));
				}

				animalDir[i] = 1 + Math.abs(rng.nextInt() % 4);

				if (i % 5 == 0) {
					aniX = Math.abs(rng.nextInt() % 174) + 1;
					aniY = Math.abs(rng.nextInt() % 203) + 1;
				} else if (i % 5 == 1) {
					aniX = 176 + Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW - 176 - 2));
					aniY = Math.abs(rng.nextInt() % 203) + 1;
				} else if (i % 5 == 2) {
					aniX = Math.abs(rng.nextInt() % 174) + 1;
					aniY = 205 + Math.abs(rng.nextInt() % (mapTiles[0].length * tileH - 205 - 2));
				} else if (i % 5 == 3) {
					aniX = (mapTiles[0][0].length * tileW >> 1) + Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW >> 1));
					aniY = (mapTiles[0].length * tileH >> 1) + Math.abs(rng.nextInt() % (mapTiles[0].length * tileH) >> 1);
				} else if (i % 5 == 4) {
					aniX = Math.abs(rng.nextInt() % (mapTiles[0][0].length * tileW >> 1));
					aniY = Math.abs(rng.nextInt() % (mapTiles[0].length * tileH >> 1));
				}

				if (spawnBlocked(aniX, aniY)) {
					i--;
				} else {
					animalPath[i][0][0] = aniX;
					animalPath[i][0][1] = aniY;
				}
			}
		}
	}

	// Scroll event listener
	public static void updateScroll() {
		if (!pointerHeld) {
			if (!HuntersCanvas.consumeKey((byte) 18, false) && !HuntersCanvas.consumeKey((byte) 1, false)) {
				if (HuntersCanvas.consumeKey((byte) 12, false) || HuntersCanvas.consumeKey((byte) 0, false)) {
					// stop inertia
					dragAccum = 0;
				
					if (scrollOffset < 0)
						scrollOffset = (scrollOffset += 6) > 0 ? 0 : scrollOffset;
				}
			} else {
				// stop inertia
				dragAccum = 0;
			
				if (scrollLimit != 0 && scrollOffset > scrollLimit)
					scrollOffset = (scrollOffset -= 6) < scrollLimit ? scrollLimit : scrollOffset;
			}
		}

		// check for dragging action
		if (HuntersCanvas.isPointerInArea(0, 0, 176, 205 - (Assets.sprites[2].getHeight() >> 1), false, true)) {
			if (!pointerHeld) {
				dragAccum = 0;
				lastDrag = HuntersCanvas.pointerY[0];
			}
		
			if (HuntersCanvas.pointerStartY != HuntersCanvas.pointerY) {
				// Applies the pointer's movement since the last frame, then moves the start point
				// up to the current one so the same movement is not applied again.
				scrollOffset += HuntersCanvas.pointerY[0] - HuntersCanvas.pointerStartY[0];
				HuntersCanvas.pointerStartY[0] = HuntersCanvas.pointerY[0]; // required to avoid crazy movements
			}
		
			if (lastDrag != HuntersCanvas.pointerY[0])
				lastDrag = lastDrag + HuntersCanvas.pointerY[0] >> 1;
		
			pointerHeld = true;
		} else if (pointerHeld) {
			// start inertia
			dragAccum += lastDrag - HuntersCanvas.pointerY[0];
			pointerHeld = false;
		}

		if (dragAccum > 0)
			dragAccum -= Math.min(10, dragAccum / 12 + 1);
		else if (dragAccum < 0)
			dragAccum += Math.min(10, -dragAccum / 12 + 1);
	
		if ((scrollOffset -= dragAccum) < scrollLimit) {
			scrollOffset = scrollLimit;
			return;
		}

		if (scrollOffset > 0)
			scrollOffset = 0;
	}

	/**
	 * Empties animal i's trail and zeroes its step, type and direction; step 0 is what makes the
	 * respawn and assignment routines pick it up again.
	 */
	public static void resetAnimal(int i) {
		for (int j = 0; j < animalPath[i].length; j++) {
			animalPath[i][j][0] = 0;
			animalPath[i][j][1] = 0;
		}
	
		animalStep[i] = 0;
		animalType[i] = 0;
		animalDir[i] = 0;
	}
	
	/**
	 * Draws each animal's trail in its type colour, clipped to the map viewport. Each segment's
	 * blend shifts with its index and frameNumber so the trail shimmers, and a head mark is drawn
	 * at the last filled point.
	 */
	private static void paintAnimals(Graphics2 g) {
		g.setClip(0, Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight() + 8, 176, bottomY);

		// draw animal trails
		for (int i = 0; i < animalCount; i++) {
			g.setColor(HuntersCanvas.palette[animalType[i]]);
		
			for (int j = 1; j < animalPath[i].length - 1; j++) {
				if (animalPath[i][j - 1][0] != 0 && animalPath[i][j - 1][1] != 0 && animalPath[i][j][0] != 0 && animalPath[i][j][1] != 0) {
					int x3 = animalPath[i][j - 1][0] + mapShiftX + 8;
					int y3 = animalPath[i][j - 1][1] + mapShiftY + topOffset;
					int x4 = animalPath[i][j][0] + mapShiftX + 8;
					int y4 = animalPath[i][j][1] + mapShiftY + topOffset;
					int ale = (animalPath[i].length - (j - 1) + HuntersCanvas.frameNumber) % 8 << 5;

					// blend color
					int hint = Graphics2.blendColor(HuntersCanvas.palette[animalType[i]], -1, ale);

					Assets.drawTrail(g, x3, y3, mapOffsetX, mapOffsetY, hint, false);
				
					if (j == animalPath[i].length - 2 || animalPath[i][j + 1][0] == 0 && animalPath[i][j + 1][1] == 0)
						Assets.drawTrail(g, x4, y4, mapOffsetX, mapOffsetY, hint, true);
				}
			}
		}
	}

	/**
	 * Masks the map with black: 8-pixel side bars, a strip under the HUD and the area below the
	 * viewport, hiding tiles drawn into the cache's margin.
	 */
	private static void paintBackdrop(Graphics2 g) {
		g.setClip(0, 0, 176, 205);
		
		// dark sides
		g.setColor(-16777216);
		g.fillRect(0, Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight(), 8, 205);
		g.fillRect(168, Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight(), 8, 205);

		// black edges
		g.fillRect(0, Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight(), 176, 8);
		g.fillRect(8, topOffset + bottomY, 160, topOffset);
	}

	/**
	 * Draws the cached map, then the tile grid and crosshair cell. It also recomputes the
	 * crosshair screen position, which paintCrosshair repeats.
	 */
	private static void paintMap(Graphics2 g) {
		final int tx = cameraX >> 8;
		final int ty = cameraY >> 8;
		mapShiftX = 0;
		mapShiftY = 0;

		// Keeps the camera 80 pixels from the viewport's left edge except near the ends. With a
		// 640-pixel map, camera x 300 gives a shift of -220, and anything at 560 or beyond is held
		// at 80 - 560 = -480.
		if (tx > 80 && tx < mapTiles[0][0].length * tileW - 80) {
			// in the middle of the level
			mapShiftX = 80 - tx;
		} else if (tx >= mapTiles[0][0].length * tileW - 80) {
			// end of the level
			mapShiftX = 80 - (mapTiles[0][0].length * tileW - 80);
		}
	
		if (ty > centerY && ty < mapTiles[0].length * tileH - centerY) {
			// in the middle of the level
			mapShiftY = centerY - ty;
		} else if (ty >= mapTiles[0].length * tileH - centerY) {
			// end of the level
			mapShiftY = centerY - (mapTiles[0].length * tileH - centerY);
		}

		if (mapImage != null) {
			if (mapDirty) {
				// draw the whole visible map into the image
				final Graphics2 imageG = mapImage.graphics();
				g.setClip(8, topOffset, 160, bottomY);
				
				for (int i = 1; i < mapLayers; i++) {
					if (mapTiles[i] != null) {
						tileCol = 0;
						tileRow = 0;

						while (tileCol < mapTiles[i][0].length && tileRow < mapTiles[i].length) {
							int drawX;
							int drawY;

							// Tile values are stored one-based, so 0 means empty and value v draws
							// tile v - 1. The extra tileW and tileH offsets place it inside the
							// cache's one-tile margin.
							if (mapTiles[i][tileRow][tileCol] != 0 && (drawX = tileCol * tileW + mapShiftX) > -tileW && drawX < 160 + tileW
									&& (drawY = tileRow * tileH + mapShiftY) > -tileH && drawY < bottomY + tileH)
								Assets.drawTile(imageG, mapTiles[i][tileRow][tileCol] - 1, tileW + drawX, tileH + drawY);

							if (++tileCol >= mapTiles[i][0].length) {
								tileCol = 0;
								tileRow++;
							}
						}
					}
				}

				mapDirty = false;
				lastShiftX = mapShiftX;
				lastShiftY = mapShiftY;
			} else if (lastShiftX != mapShiftX || lastShiftY != mapShiftY) {
				// slide the image and draw only the uncovered tiles
				Graphics2 bufferG = mapBuffer.graphics();
				bufferG.drawImage(mapImage, mapShiftX - lastShiftX, mapShiftY - lastShiftY, 0);
				Graphics2 imageG = mapImage.graphics();
				imageG.drawImage(mapBuffer, 0, 0, 0);
				boolean appendColumn = false;
				int appendX = 0;

				if (lastShiftX < mapShiftX && lastShiftX / tileW != mapShiftX / tileW) {
					appendX = mapShiftX % tileW + tileW;
					tileCol = -mapShiftX / tileW;
					appendColumn = true;
				}

				if (mapShiftX != lastShiftX && mapShiftY != lastShiftY) {
				}

				int lastEdgeX = lastShiftX - 160 % tileW;
				int edgeX = mapShiftX - 160 % tileW;

				if (lastShiftX > mapShiftX && lastEdgeX / tileW != edgeX / tileW) {
					appendX = 160 + tileW + edgeX % tileW;
					tileCol = (160 - mapShiftX) / tileW;
					appendColumn = true;
				}

				if (appendColumn) {
					for (int i = 1; i < mapLayers; i++) {
						int drawY = mapShiftY % tileH;
						tileRow = -mapShiftY / tileH - 1;

						if (mapTiles[i] != null) {
							for (; drawY < bottomY + tileH + tileH; drawY += tileH) {
								if (tileRow >= 0 && tileRow < mapTiles[i].length && tileCol >= 0 && tileCol < mapTiles[i][tileRow].length && mapTiles[i][tileRow][tileCol] != 0)
									Assets.drawTile(imageG, mapTiles[i][tileRow][tileCol] - 1, appendX, drawY);
						
								tileRow++;
							}
						}
					}
				}

				// vertical
				boolean appendRow = false;
				int appendY = 0;

				if (lastShiftY < mapShiftY && lastShiftY / tileH != mapShiftY / tileH) {
					appendY = mapShiftY % tileH + tileH;
					tileRow = -mapShiftY / tileH;
					appendRow = true;
				}

				int lastEdgeY = lastShiftY - bottomY % tileH;
				int edgeY = mapShiftY - bottomY % tileH;

				if (lastShiftY > mapShiftY && lastEdgeY / tileH != edgeY / tileH) {
					appendY = bottomY + tileH + edgeY % tileH;
					tileRow = (bottomY - mapShiftY) / tileH;
					appendRow = true;
				}

				if (appendRow) {
					for (int i = 1; i < mapLayers; i++) {
						int drawX = mapShiftX % tileW;
						tileCol = -mapShiftX / tileW - 1;

						if (mapTiles[i] != null) {
							for (; drawX < 160 + tileW + tileW; drawX += tileW) {
								if (tileRow >= 0 && tileRow < mapTiles[i].length && tileCol >= 0 && tileCol < mapTiles[i][tileRow].length && mapTiles[i][tileRow][tileCol] != 0)
									Assets.drawTile(imageG, mapTiles[i][tileRow][tileCol] - 1, drawX, appendY);
						
								tileCol++;
							}
						}
					}
				}

				lastShiftX = mapShiftX;
				lastShiftY = mapShiftY;
			}

			// Lets the canvas's screen buffer draw into the target before the map is placed on it.
			HuntersCanvas.screenBuffer.blit(g.graphics);

			// paint map
			g.setClip(8, topOffset, 160, bottomY);
			// Drawing one tile up and left of the viewport origin hides the cache's margin, and
			// the clip trims the rest.
			g.drawImage(mapImage, 8 - tileW, topOffset - tileH, 0);
		}

		if (mapOffsetY > 0) {
			if ((cameraY>>8) < centerY) {
				mapOffsetY = (cameraY>>8) + topOffset;
			} else if ((cameraY>>8) >= tileH * mapTiles[0].length - centerY) {
				// level end
				mapOffsetY = bottomY - (tileH * mapTiles[0].length - (cameraY>>8)) + topOffset;
			} else {
				// in the middle of the level
				mapOffsetY = centerY + topOffset;
			}
		}

		if (mapOffsetX > 0) {
			if ((cameraX>>8) < 80) {
				mapOffsetX = (cameraX>>8) + 8;
			} else if ((cameraX>>8) >= tileW * mapTiles[0][0].length - 80) {
				// level end
				mapOffsetX = 160 - (tileW * mapTiles[0][0].length - (cameraX>>8)) + 8;
			} else {
				// in the middle of the level
				mapOffsetX = 88;
			}
		}

		// paint the grid around the crosshair cell
		int gridX = mapOffsetX - (tileSize >> 1);
		int gridY = mapOffsetY - (tileSize >> 1);
		g.setClip(8, topOffset, 160, gridY - topOffset);
		int row;
	
		// The grid is drawn around the crosshair's cell: full rows above it, then the cells left
		// and right of it on its row and the next, then full rows below. The crosshair cell is
		// left free for sprite 13.
		for (row = topOffset; row < gridY; row += tileSize) {
			for (int col = 8; col < 168; col += tileSize)
				g.drawImage(Assets.sprites[12], col, row, 0);
		}

		for (int i = 0; i < tileSize << 1; i += tileSize) {
			g.setClip(8, gridY, gridX - 8, tileSize);
			g.clipRect(8, topOffset, 160, bottomY);
			int col;

			for (col = 8; col < gridX; col += tileSize)
				g.drawImage(Assets.sprites[12], col, row + i - tileSize, 0);
	
			g.setClip(gridX + tileSize, gridY, 176, tileSize);
			g.clipRect(8, topOffset, 160, bottomY);
	
			for (; col < 168; col += tileSize)
				g.drawImage(Assets.sprites[12], col, row + i - tileSize, 0);
		}

		g.setClip(8, gridY + tileSize, 160, 205);
		g.clipRect(8, topOffset, 160, bottomY);
	
		for (; row < topOffset + bottomY; row += tileSize) {
			for (int col = 0; col < 176; col += tileSize)
				g.drawImage(Assets.sprites[12], col, row, 0);
		}

		// paint the crosshair cell
		int frame = (gridX + gridY) % 2 == 0 ? 0 : 2;
		g.setClip(8, topOffset, 160, bottomY);
		
		if (Assets.sprites[13] != null)
			g.drawRegion(Assets.sprites[13], 0, 0, tileSize, tileSize, frame, gridX, gridY, 0);
		
		g.setClip(0, 0, 176, 205);
	}

	/**
	 * Repositions the crosshair like paintMap, then draws the crosshair square, a bouncing
	 * triangle above it and four marks half a cell out.
	 */
	private static void paintCrosshair(Graphics2 g) {
		if (mapOffsetY > 0) {
			if ((cameraY>>8) < centerY) {
				mapOffsetY = (cameraY>>8) + topOffset;
			} else if ((cameraY>>8) >= tileH * mapTiles[0].length - centerY) {
				// level end
				mapOffsetY = bottomY - (tileH * mapTiles[0].length - (cameraY>>8)) + topOffset;
			} else {
				// in the middle of the level
				mapOffsetY = centerY + topOffset;
			}
		}

		if (mapOffsetX > 0) {
			if ((cameraX>>8) < 80) {
				mapOffsetX = (cameraX>>8) + 8;
			} else if ((cameraX>>8) >= tileW * mapTiles[0][0].length - 80) {
				// level end
				mapOffsetX = 160 - (tileW * mapTiles[0][0].length - (cameraX>>8)) + 8;
			} else {
				// in the middle of the level
				mapOffsetX = 88;
			}
		}
	
		///- CROSSHAIR	
		if (HuntersCanvas.subState != 104) {
			int color = paintColors[colorIndex];
			// The bounce offset comes from the sine table at eight steps per frame. Reaching 0
			// starts a flash and reaching 5 resets it. During a flash the colour swaps once at
			// offset 2, and the triangle narrows and blends toward white below 2 or toward black
			// below 5.
			int amplitude = 2 + (5 * Assets.sineTable[(HuntersCanvas.frameNumber << 3) % 512] >> 16);
			int width = 3;

			if (amplitude == 0)
				flashOn = true;

			if (amplitude == 5) {
				flashDone = false;
				flashOn = false;
			}

			if (flashOn && amplitude > 0) {
				if (amplitude == 2 && !flashDone) {
					colorIndex = 1 - colorIndex;
					flashDone = true;
				}
	
				if (amplitude < 2) {
					width = 3 - amplitude * 3 / 2;
					color = Graphics2.blendColor(color, -1, amplitude * 255 / 2);
				} else if (amplitude < 5) {
					// goes dark
					width = 3 * (amplitude - 2) / 2;
					color = Graphics2.blendColor(-16777216, color, amplitude * 255 / 2);
				}
			}

			int y = mapOffsetY - 3;
			g.setClip(0, Assets.sprites[15].getHeight() + Assets.sprites[16].getHeight(), 176, 205);

			//- outline
			g.setColor(-1);
			g.drawRect(mapOffsetX - (pointerSpan>>1) - 1, mapOffsetY - (pointerSpan>>1) - 1, pointerSpan + 2, pointerSpan + 2);

			//- inline
			g.setColor(-65536);
			g.drawRect(mapOffsetX - (pointerSpan>>1), mapOffsetY - (pointerSpan>>1), pointerSpan, pointerSpan);
			
			// bouncing triangle
			g.setColor(color);
			g.fillTriangle(mapOffsetX, y + amplitude, mapOffsetX - width, y - 7 + amplitude, mapOffsetX + width, y - 7 + amplitude);

			// triangle outline
			g.setColor(-16777216);
			g.drawTriangle(mapOffsetX, y + amplitude, mapOffsetX - width, y - 7 + amplitude, mapOffsetX + width, y - 7 + amplitude);
			
			// paint aim marks (outline)
			g.setColor(-16777216);
			g.fillRect(mapOffsetX - (tileSize>>1) - 3 - 1, mapOffsetY - (pointerSize>>1) - 1, 9, pointerSize + 2);
			g.fillRect(mapOffsetX + (tileSize>>1) - 3 - 1, mapOffsetY - (pointerSize>>1) - 1, 9, pointerSize + 2);
			g.fillRect(mapOffsetX - (pointerSize>>1) - 1, mapOffsetY + (tileSize>>1) - 3 - 1, pointerSize + 2, 9);
			g.fillRect(mapOffsetX - (pointerSize>>1) - 1, mapOffsetY - (tileSize>>1) - 3 - 1, pointerSize + 2, 9);

			g.setColor(paintColors[0]);
			
			// left
			g.fillRect(mapOffsetX - (tileSize>>1) - 3, mapOffsetY - (pointerSize>>1), 7, pointerSize);

			// right
			g.fillRect(mapOffsetX + (tileSize>>1) - 3, mapOffsetY - (pointerSize>>1), 7, pointerSize);
			
			// down
			g.fillRect(mapOffsetX - (pointerSize>>1), mapOffsetY + (tileSize>>1) - 3, pointerSize, 7);

			// up
			g.fillRect(mapOffsetX - (pointerSize>>1), mapOffsetY - (tileSize>>1) - 3, pointerSize, 7);

			g.setClip(0, 0, 176, 205);
		}
	}

	/**
	 * Converts an 8.8 coordinate to a tile column: 1536 (6 pixels) with 16-pixel tiles is column
	 * 0.
	 */
	public static int toTileX(int x) {
		return (x >> 8) / tileW;
	}

	public static int toTileY(int y) {
		return (y >> 8) / tileH;
	}

	/**
	 * Reads the collision layer and returns -1 both outside the map and for an empty cell, so
	 * callers never see 0.
	 */
	private static int tileAt(int tx, int ty) {
		if (mapTiles[0] != null) {
			// tile in range?
			if (tx >= mapTiles[0][0].length || tx < 0 || ty >= mapTiles[0].length || ty < 0)
				return -1;

			if (mapTiles[0][ty][tx] != 0)
				return mapTiles[0][ty][tx];
		}

		return -1;
	}

	/**
	 * Only collision values 74 to 77 block movement. Value 73 blocks too and also requests state
	 * 103, except while aiming, where it does nothing.
	 */
	private static boolean isBlocked(int x, int y) {
		int tile = tileAt(toTileX(x), toTileY(y));

		if (tile == 73) {
			if (HuntersCanvas.currentState != 104) {
				HuntersCanvas.setNextState(103);
				return true;
			}
		} else if (tile >= 74 && tile < 78) {
			return true;
		}

		return false;
	}

	/**
	 * Rejects negative 8.8 coordinates and tile indices beyond the map's width or height, as
	 * aiming requires.
	 */
	private static boolean outOfBounds(int x, int y) {
		return x < 0 || y < 0 || toTileX(x) >= mapTiles[0][0].length || toTileY(y) >= mapTiles[0].length;
	}

	/**
	 * Takes pixel coordinates. Tiles read as negative bytes have 128 added and are tested against
	 * the same 9 to 21 ranges as positive ones. Values 75 to 77 also block spawning and movement;
	 * empty cells, which read as -1, do not.
	 */
	private static boolean spawnBlocked(int x, int y) {
		int tile = tileAt(x / tileW, y / tileH);

		if ((tile >= 9 && tile < 18) || tile == 0 || (tile < 0 && tile + 128 >= 9 && tile + 128 < 18)) {
			return true;
		}

		if ((tile >= 18 && tile < 22) || (tile < 0 && tile + 128 >= 18 && tile + 128 < 22)) {
			return true;
		}

		if (tile == 75) {
			return true;
		}

		if (tile == 76) {
			return true;
		}

		if (tile == 77) {
			return true;
		}

		if (tile >= 18 && tile < 22) {
			return true;
		}
	
		return false;
	}

	public static void clearInput() {
		moveRight = false;
		moveLeft = false;
		moveDown = false;
		moveUp = false;
	}

	/**
	 * Picks each animal's type. Outside level mode on a fresh start the weights are 4:3:2:2 for
	 * types 0 to 3 over a roll of 0 to 10. Distance levels use 4/9 type 3, 2/9 type 0, 2/9 type 1
	 * and 1/9 type 2. Kill-goal levels either weight types 0 to 3 by four times their goal, with 2
	 * when the goal is 0, or favour type 4 six times in nine when type 4 has a goal.
	 */
	private static void assignTypesSimple() {
		int mov = Math.abs(rng.nextInt() % 9);

		if (!resumeLevel && HunterScreen.nextAction != 1) {
			// all types distributed 4:3:2:2
			for (int i = 0; i < animalCount; i++) {
				if (animalStep[i] == 0) {
					try {
						mov = Math.abs(rng.nextInt() % 11);
					} catch (Exception e) {
					}

					if (mov < 4)
						animalType[i] = 0;
					else if (mov >= 4 && mov < 7)
						animalType[i] = 1;
					else if (mov >= 7 && mov < 9)
						animalType[i] = 2;
					else
						animalType[i] = 3;
				}
			}
		} else {
			int mhant[] = new int[5];

			if (levelGoals[levelIndex].length <= 1) {
				for (int i = 0; i < animalCount; i++) {
					if ((mov = Math.abs(rng.nextInt() % 9)) < 4)
						animalType[i] = 3;
					else if (mov >= 4 && mov < 6)
						animalType[i] = 0;
					else if (mov >= 6 && mov < 8)
						animalType[i] = 1;
					else
						animalType[i] = 2;
				}

				return;
			}

			if (levelGoals[levelIndex][levelGoals[levelIndex].length - 1] == 0) {
				// no goal for the last type: weight the types by their goals
				for (int j = 0; j < levelGoals[levelIndex].length; j++) {
					if (levelGoals[levelIndex][j] != 0)
						mhant[j] = levelGoals[levelIndex][j] << 2;
					else
						mhant[j] = 2;
				}

				for (int i = 0; i < animalCount; i++) {
					if ((mov = Math.abs(rng.nextInt() % (mhant[0] + mhant[1] + mhant[2] + mhant[3]))) < mhant[0])
						animalType[i] = 0;
					else if (mov >= mhant[0] && mov < mhant[0] + mhant[1])
						animalType[i] = 1;
					else if (mov >= mhant[0] + mhant[1] && mov < mhant[0] + mhant[1] + mhant[2])
						animalType[i] = 2;
					else if (mov >= mhant[0] + mhant[1] + mhant[2])
						animalType[i] = 3;
				}
			} else {
				// the last type has a goal and gets priority
				for (int i = 0; i < animalCount; i++) {
					// Rolls 6 and 8 both give type 0 and roll 7 gives type 1, so type 4 gets 6/9,
					// type 0 2/9 and type 1 1/9.
					if ((mov = Math.abs(rng.nextInt() % 9)) < 6)
						animalType[i] = 4;
					else if (mov >= 6 && mov < 7)
						animalType[i] = 0;
					else if (mov >= 7 && mov < 8)
						animalType[i] = 1;
					else if (mov >= 8 && mov < 9)
						animalType[i] = 0;
					else
						animalType[i] = 3;
				}
			}
		}
	}

	/**
	 * Draws each animal's distance from its type's range, only for animals with step 0; type 3,
	 * for example, gets 300 + |r % 350|, from 300 to 649.
	 */
	private static void assignDistances() {
		try {
			for (int i = 0; i < animalCount; i++) {
				if (animalStep[i] == 0) {
					if (animalType[i] == 0)
						animalDist[i] = animalDistRanges[0][0] + Math.abs(rng.nextInt() % (animalDistRanges[0][1] - animalDistRanges[0][0]));
					else if (animalType[i] == 1)
						animalDist[i] = animalDistRanges[1][0] + Math.abs(rng.nextInt() % (animalDistRanges[1][1] - animalDistRanges[1][0]));
					else if (animalType[i] == 2)
						animalDist[i] = animalDistRanges[2][0] + Math.abs(rng.nextInt() % (animalDistRanges[2][1] - animalDistRanges[2][0]));
					else if (animalType[i] == 3)
						animalDist[i] = animalDistRanges[3][0] + Math.abs(rng.nextInt() % (animalDistRanges[3][1] - animalDistRanges[3][0]));
					else if (animalType[i] == 4)
						animalDist[i] = animalDistRanges[4][0] + Math.abs(rng.nextInt() % (animalDistRanges[4][1] - animalDistRanges[4][0]));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns a touch drag into movement flags. A new touch below the HUD, before five drag events,
	 * records its start point. Releasing clears everything and requests a HUD redraw. While
	 * dragging, the finger's position relative to the start sets up or down and at most one of
	 * left or right, using dead zones derived from the dial sprite widths.
	 */
	public static void updateDrag() {
		// drag start: remember the first touched point
		if (HuntersCanvas.pointerState[0] == 1 && HuntersCanvas.pointerDragCount < 5 && HuntersCanvas.pointerStartY[0] > topOffset) {
			aimX = HuntersCanvas.pointerStartX[0];
			aimY = HuntersCanvas.pointerStartY[0];
			dragX = HuntersCanvas.pointerX[0];
			dragY = HuntersCanvas.pointerY[0];
			return;
		}

		if (HuntersCanvas.pointerState[0] != 2 && HuntersCanvas.pointerState[1] != 2 && HuntersCanvas.pointerState[0] != 1 && HuntersCanvas.pointerState[1] != 1) {
			if (HuntersCanvas.pointerState[0] == 0 || HuntersCanvas.pointerState[1] == 0) {
				if (aimX != 0)
					needRedraw = true;
				
				dragX = 0;
				dragY = 0;
				aimX = 0;
				aimY = 0;
			}
		} else {
			dragX = HuntersCanvas.pointerX[0];
			dragY = HuntersCanvas.pointerY[0];

			if (aimX != 0 && dragX != 0 && aimY != 0 && dragY != 0) {
				jumpX = aimX;
				jumpY = aimY;

				// up/down
				if (dragY > 0 && dragY < jumpY - (dialRing >> 2)) {
					moveUp = true;
				} else if (dragY > jumpY + dialRadius - (dialRing >> 2) && dragY < 205) {
					moveDown = true;
				}

				// left/right
				if (dragX > 0 && dragX < jumpX - (dialRadius >> 2)) {
					moveLeft = true;
					return;
				}

				if (dragX > jumpX + dialRadius - (dialRing >> 2) && dragX < 176) {
					moveRight = true;
					return;
				}
			}
		}
	}

	/**
	 * Draws the dial ring at the touch start and the burst sprite at its centre, or shifted toward
	 * each direction set by updateDrag while a pointer is down.
	 */
	public static void paintAim(Graphics2 g) {
		g.setClip(0, 0, 176, 205);
		jumpX = aimX;
		jumpY = aimY;
		g.drawImage(Assets.sprites[53], jumpX - (Assets.sprites[53].getWidth() >> 1), jumpY - (Assets.sprites[53].getHeight() >> 1), 0);
	
		// draw the aim burst, pushed towards the drag direction
		int x = jumpX - (dialRing >> 2);
		int y = jumpY - (dialRing >> 2);
		
		if (HuntersCanvas.pointerState[0] != 0) {
			// up/down
			if (moveUp) {
				y = jumpY - (dialRing >> 1) - (dialRing >> 3);
			} else if (moveDown) {
				y = jumpY + (dialRing >> 2) - (dialRing >> 3);
			}
	
			// left/right
			if (moveLeft) {
				x = jumpX - (dialRing >> 1) - (dialRing >> 3);
			} else if (moveRight) {
				x = jumpX + (dialRing >> 2) - (dialRing >> 3);
			}
		}

		g.drawImage(Assets.sprites[52], x, y, 0);
	}

	/**
	 * Uses sprite 10 when it is loaded; otherwise fills 17 gradient bands of 12 pixels each (204
	 * rows) as a fallback.
	 */
	public static void paintBackground(Graphics2 g) {
		g.save();
		g.clipRect(0, 0, 176, 205);
		
		if (Assets.sprites[10] != null)
			g.drawImage(Assets.sprites[10], 0, 0, 0);
		else {
			// gradient background
			g.setColor(-10268140);
			g.fillRect(0, 0, 176, 205);
			
			for (int i = 0; i < 17; i++) {
				g.setGradient(-6765467, -10268140, i << 4);
				g.fillRect(0, i * 12, 176, 12);
			}
		}

		g.restore();
	}

	/**
	 * Drops both map caches so the next load in state 101 creates them again.
	 */
	public static void releaseImages() {
		mapImage = null;
		mapBuffer = null;

		System.gc();
	}

	/**
	 * Passing true only clears menuOpen, which lets updateGame slide the panel out and hide it.
	 * Passing false builds and shows the menu: close, the level menu in level mode, sound,
	 * vibration if supported, and leave. In level mode with vibration that is five items, so sound
	 * is index 2 and vibration is menuCount - 2 = 3.
	 */
	public static void setMenuOpen(boolean open) {
		if (open) {
			menuOpen = false;
			return;
		} 
		
		// prepare main menu
		menuVisible = true;
		menuOpen = true;

		if (HunterScreen.nextAction == 0)
			menuCount = 3;
		else
			menuCount = 4;

		menuCount++;

		if (HuntersCanvas.vibrationSupported)
			menuCount++;

		short[][] optionIndices = new short[menuCount][];
		short[] labelIndices = new short[menuCount];
		menuCount = 0;

		// 1st option
		optionIndices[menuCount] = menuTexts[0];
		labelIndices[menuCount] = menuKeys[0];
		menuCount++;

		// level menu
		if (HunterScreen.nextAction == 1) {
			optionIndices[menuCount] = menuTexts[1];
			labelIndices[menuCount] = menuKeys[1];
			menuCount++;
		}
		
		// sound
		optionIndices[menuCount] = menuTexts[2];
		labelIndices[menuCount] = menuKeys[2];
		menuCount++;

		// vibration
		if (HuntersCanvas.vibrationSupported) {
			optionIndices[menuCount] = menuTexts[3];
			labelIndices[menuCount] = menuKeys[3];
			menuCount++;
		}
		
		// leave
		optionIndices[menuCount] = menuTexts[4];
		labelIndices[menuCount] = menuKeys[4];
		menuCount++;

		OptionMenu.setup(HuntersCanvas.strings, optionIndices, labelIndices, HuntersCanvas.strings, (short) -1, (short) 88, (short) 102, 0, menuCount, 3, 2, 1, 154, FontManager.getLineHeight(1) << 1);

		// restore selections
		OptionMenu.setItemSelection(HunterScreen.nextAction == 0 ? 1 : 2, Transitions.soundOn ? 0 : 1);
		
		if (HuntersCanvas.vibrationSupported)
			OptionMenu.setItemSelection(menuCount - 2, HuntersCanvas.vibrationEnabled ? 0 : 1);
	}
}
