/*
 * Runs the first-person hunting scene. In state 200, enterLevel reads the map tiles ahead of the
 * hunter's board cell in the direction given by Progress.heading. From them it picks five
 * horizontal background bands and up to nine scenery pieces, loads their sprites, places the
 * animal and the random flying sprites, and moves on to state 201. Each frame, tick() handles
 * keys, scrolls the parallax layers or moves the crosshair, sways the aim, drives the animal's
 * state machine and resolves shots, while paint() draws the scene, HUD, dialogs and the sliding
 * pause menu. A shot reads the alpha of the scenery or ground pixel under the crosshair to decide
 * whether something covers the animal. All state is held in static fields shared by these methods;
 * the dialog substates hand control back to state 102, and a timer expiry hands it to state 14.
 */
package com.renrolia.huntersprize;

import unnamed.Graphics2;
import unnamed.ImageFactory;
import unnamed.Sprite;

/**
 * Every member is static, so only one hunt scene exists at a time. enterLevel must have run
 * through state 200 before tick or paint, because those dereference animal, grid, enemies and the
 * loaded sprites.
 */
public final class GameScreen
{
	// <editor-fold defaultstate="collapsed" desc=" Constants ">

	// Variables para dibujar las capas del fondo
	private static int layerX5 = 0, layerX0 = 0;
	private static int layerX1 = 0;
	private static int layerX2 = 0;
	private static int layerX3 = 0;
	private static int layerX4 = 0;
	/**
	 * Overlap in pixels between stacked background bands. Each band's top is the top of the band
	 * below it, minus the band's own height, plus 9; band D adds twice this, 18.
	 */
	private static int margin = 9;
	/**
	 * One row per animal type (Progress.lastType 0–4). Column 0 is the per-tick step while
	 * animalState is 0, and column 1 the step while it is 3. Row 2 also feeds maxSpeed and the
	 * extra crosshair step in moveLayers.
	 */
	private static short[][] speedTable =
	{
		{ 2, 7 }, { 2, 7 }, { 5, 9 }, { 5, 9 }, { 5, 9 }
	};
	/**
	 * 9 << 2 = 36, the cap on speed. Since speed grows from 0 in steps of 2, it stops at exactly
	 * 36.
	 */
	private static final int maxSpeed = speedTable[2][1] << 2;
	/**
	 * Pixels per tick for both scrolling and crosshair motion. tick() sets it to 0 when no
	 * direction flag is set and adds 2 per tick while one is.
	 */
	private static int speed = 0;

	// Variables para manipular los toques en la pantalla
	private static int[] hitInfo =
	{
		-1, -1, -1
	};

	private static int baseX = 0;
	private static int shadowX = 0;
	/**
	 * baseY, itemY, lineY, groundY and lowY hold the top edges of bands C, A, B, E and D.
	 * enterLevel computes them bottom-up from the chosen band sprites' heights, and drawBackground
	 * draws each band at its value plus jitter.
	 */
	private static int baseY = 0;
	private static int itemY = 0;
	private static int shadowY = 0;
	private static int lineY = 0;
	private static int groundY = 0;
	private static int sliderX = 0;
	private static int hunterLow = 0;
	private static int lowY = 0;

	//--------------------------------------------------------------------------------------------
	public static boolean drawn = false;

	// </editor-fold>

	// <editor-fold defaultstate="expanded" desc=" Variable declaration ">
	//--------------------------------------------------------------------------------------------
	// Array para detectar los toques en pantalla
	private static int[] hitCache =
	{
		-1
	};
	/**
	 * Alpha (0–255) of the scenery pixel under the crosshair, taken from hitCache by fire(). The
	 * animal counts as hit only when no scenery matched or this value is below 127.
	 */
	private static int hitAlpha = 0;
	/**
	 * Set by fire() and cleared when the recoil in tick() ends or fire() fails. While it is true,
	 * no new shot is taken, drawBackground shakes the layers, and the out-of-shots and escape
	 * checks wait.
	 */
	private static boolean firing = false;
	private static int phase = 0;
	// Descripcion y estado de la partida
	private static int[][] enemies;
	/**
	 * Twelve rows of {x, y, horizontal direction, vertical direction, horizontal speed, vertical
	 * speed, frame}. The array is allocated for each hunt, but it is filled and moved only after
	 * the first shot sets pickupsActive.
	 */
	private static int[][] pickups;
	private static boolean pickupsActive = false;
	/**
	 * Built in enterLevel from the file for Progress.lastType. Its offsets are screen coordinates,
	 * which tick() and moveLayers shift.
	 */
	private static Sprite animal;
	/**
	 * Hits still needed. It starts at hitsToKill[lastType], and the animal enters state 4 once it
	 * reaches 0 or less.
	 */
	private static int hits;
	/**
	 * Animal behaviour. States 0 and 3 move (3 at the faster speedTable column), 1 and 2 stay put,
	 * and 4 plays its animation and then shows the kill message. Each value is also the frame set
	 * passed to animal.setFrame.
	 */
	private static int animalState = 0;
	/**
	 * -1 means the current state's animation has yet to start. Any other value is the state to
	 * switch to when the animation ends.
	 */
	private static int nextAnimalState = 0;
	/**
	 * Indexed by Progress.lastType. Types 0–2 fall to one hit; types 3 and 4 fall to two body hits
	 * or one head hit, which subtracts 2.
	 */
	private static int[] hitsToKill =
	{
		1, 1, 1, 2, 2
	};
	// Menú de opciones y pausa
	private static int menuCount = 0;
	/**
	 * menuOpen routes tick() into the menu branch, and menuSlidingIn picks the slide direction.
	 * pendingSubmit is set by the last menu item and opens the quit confirmation (substate 14)
	 * once the panel has slid fully out.
	 */
	private static boolean menuOpen = false;
	private static boolean menuSlidingIn = false;
	private static boolean pendingSubmit = false;
	/**
	 * Selection state shared by Progress.advanceChoice in tick() and Progress.paintChoice in
	 * paint() for substate 14.
	 */
	private static boolean[] confirmSel =
	{
		false
	};
	// Variant chosen for each background layer
	private static int sideAValue = -1;
	/**
	 * Each value stays -1 until its chooser runs; drawBackground calls the chooser again for any
	 * value still at -1.
	 */
	private static int sideBValue = -1;
	private static int sideCValue = -1;
	private static int sideDValue = -1;
	private static int sideEValue = -1;
	/**
	 * 1–4 from Progress.heading; 0 before the first hunt.
	 */
	private static int facing = 0;
	/**
	 * Up to nine scenery cells, each as {tile id, lane 0–2, depth 0–2}. Depth 0 is the farthest
	 * row and is drawn first; depth 2 is the nearest. Entries beyond the cells that exist on the
	 * map stay {0, 0, 0}.
	 */
	private static int[][] grid = new int[9][3];
	private static int stepCount = 0;
	private static int stepAcc = 0;
	private static int arcA = 0;
	private static int arcB = 0;
	private static int arcC = 0;
	private static int arcD = 0;
	// Board cell the scene is built around
	private static int gridCol = 0;
	private static int gridRow = 0;
	// Efectos de balanceo
	private static int swingPhase = 0;
	/**
	 * Aim sway added to sightX and sightY for both the crosshair and the shot point. Each axis
	 * heads toward its range value and, on reaching it, picks a new random range of the opposite
	 * sign.
	 */
	private static int wobbleX = 0;
	private static int wobbleY = 0;
	private static int wobbleRangeX = 0;
	private static int wobbleRangeY = 0;
	/**
	 * Set by fire() and cleared on the next tick's pass through substate 9, so paint() fills the
	 * view white for the frames in between.
	 */
	private static boolean shooting = false;
	/**
	 * Copies of lowY, baseY and lineY. Scenery at depth 2 sits on rowY0 and scenery at depth 1 on
	 * rowY1, while rowY2 is the starting row for depth 0.
	 */
	private static int rowY0 = 0;
	private static int rowY1 = 0;
	private static int rowY2 = 0;
	/**
	 * Lane centres 176 apart. The middle lane is the screen centre (88 of 176), and the side lanes
	 * lie one screen width to either side, reachable only by scrolling.
	 */
	private static int laneLeft = 0;
	private static int laneMid = 0;
	private static int laneRight = 0;
	/**
	 * Crosshair centre in screen pixels, starting at the middle of the 176 × 205 view.
	 */
	private static int sightX = 88;
	private static int sightY = 102;
	/**
	 * Band positions for the current frame: the layer offsets and band tops plus jitter.
	 * drawBackground writes them just before drawSprite reads them.
	 */
	private static int drawX0 = 0;
	private static int drawX1 = 0;
	private static int drawX2 = 0;
	private static int drawX3 = 0;
	private static int drawX4 = 0;
	private static int drawY0 = 0;
	private static int drawY1 = 0;
	private static int drawY2 = 0;
	private static int drawY3 = 0;
	private static int drawY4 = 0;
	/**
	 * Shake offset added to every layer while firing. It is drawn from 0..2 when the previous
	 * value was positive, and from -2..0 otherwise.
	 */
	private static int jitter = 0;
	/**
	 * Lines of the kill message, built in tick() for substate 12 and shown by paint().
	 */
	private static String[][] messages;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Hit maps ">
	//--------------------------------------------------------------------------------------------
	// Per level, frame and step: the hit index that counts as a head shot
	private static byte[][][] hitMap =
	{
		{
			{
				-1
			}
		},
		{
			{
				-1
			}
		},
		{
			{
				-1
			}
		},
		{
			{
				5, 3, 3, 4, 4, 4, 4, 4
			},
			{
				3, 5, 5, 3, 3, 3, 6, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3
			},
			{
				3, 6, 5, 5, 5, 5, 5, 5, 5, 6, 5, 5, 5, 6, 6, 6, 6, 6, 6
			},
			{
				5, 4, 3, 5
			},
			{
				5, 5, 4, 5, 2, 0
			}
		},
		{
			{
				4, 4, 3, 2, 3, 3, 3, 3, 2
			},
			{
				2, 2, 4, 4, 4, 4
			},
			{
				5, 4, 5, 4, 5, 5, 5, 5, 4
			},
			{
				4, 3, 3, 3, 3, 4, 3, 3, 3, 3, 2, 3
			},
			{
				0, 0, 0, 0, 0, 0
			}
		}
	};
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Enter/Leave Level ">
	//--------------------------------------------------------------------------------------------
	public static void enterLevel()
	{
		// Called on state entry. In state 200 it builds the whole hunt and requests state 201; in
		// state 201 it only clears firing, so the new state starts without a shot in progress.
		switch (HuntersCanvas.currentState)
		{
			case 200:

				Progress.releaseImages();

				grid = new int[9][3];

				// heading covers 0–511. Each 128-wide quarter centred on 0, 128, 256 and 384
				// gives facing 3, 1, 4 and 2. An angle outside 0–511 keeps the previous facing.
				if (Progress.heading >= 448 && Progress.heading < 512 || Progress.heading >= 0 && Progress.heading < 64)
				{
					facing = 3;
				}
				else if (Progress.heading >= 64 && Progress.heading < 192)
				{
					facing = 1;
				}
				else if (Progress.heading >= 192 && Progress.heading < 320)
				{
					facing = 4;
				}
				else if (Progress.heading >= 320 && Progress.heading < 448)
				{
					facing = 2;
				}

				// The scene centres on the target cell when Progress.targetX/targetY hold a value
				// other than -1, and on the camera position otherwise; each axis is chosen
				// separately.
				if (Progress.targetX != -1)
				{
					gridCol = Progress.toTileX(Progress.targetX);
				}
				else
				{
					gridCol = Progress.toTileX(Progress.cameraX);
				}

				if (Progress.targetY != -1)
				{
					gridRow = Progress.toTileY(Progress.targetY);
				}
				else
				{
					gridRow = Progress.toTileY(Progress.cameraY);
				}

				for (int i = 0; i < grid.length; i++)
				{
					grid[i][0] = -1;
					grid[i][1] = -1;
					grid[i][2] = -1;
				}

				// The choosers read facing, gridCol and gridRow, so they must run after those are
				// set. Their results decide which band sprites are requested below.
				sideAValue = chooseSideA();
				sideBValue = chooseSideB();
				sideCValue = chooseSideC();
				sideDValue = chooseSideD();
				sideEValue = chooseSideE();

				// A fresh zero-filled table. Cells that fall off the map are skipped without
				// advancing id, so with the hunter at a map edge the trailing entries stay {0, 0,
				// 0}, a tile id that no draw or hit case matches.
				int[][] tmp = new int[9][3];

				int id = 0;
				int row = 0;
				int col = 0;

				// Each facing walks three lines of three cells, farthest first, so id runs
				// depth-major. For facing 1 with gridRow 5 and gridCol 4, ids 0–2 come from row 3
				// (columns 3, 4, 5), ids 3–5 from row 4 and ids 6–8 from row 5, which holds the
				// hunter's own cell at id 7.
				switch (facing)
				{
					case 1:
						for (row = gridRow - 2; row <= gridRow; row++)
						{
							if (row >= 0 && row < Progress.mapTiles[0][0].length)
							{
								for (col = gridCol - 1; col <= gridCol + 1; col++)
								{
									if (col >= 0 && col < Progress.mapTiles[0].length)
									{
										// A non-zero tile on layer 4 wins over one on layer 3;
										// when both are 0, the id stays 0.
										if (Progress.mapTiles[4][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[4][row][col];
										}
										else if (Progress.mapTiles[3][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[3][row][col];
										}

										// These two chains store depth = id / 3 and lane = id % 3;
										// id 5, for example, gives depth 1, lane 2.
										if (id >= 0 && id < 3)
										{
											tmp[id][2] = 0;
										}
										else if (id >= 3 && id < 6)
										{
											tmp[id][2] = 1;
										}
										else if (id >= 6 && id < 9)
										{
											tmp[id][2] = 2;
										}

										if (id % 3 == 0)
										{
											tmp[id][1] = 0;
										}
										else if (id % 3 == 1)
										{
											tmp[id][1] = 1;
										}
										else if (id % 3 == 2)
										{
											tmp[id][1] = 2;
										}

										id++;
									}
								}
							}
						}
						break;
					case 2:
						// Mirror of facing 1: rows run from gridRow+2 down to gridRow and columns
						// from right to left, so lane 0 here is the higher column.
						for (row = gridRow + 2; row >= gridRow; row--)
						{
							if (row >= 0 && row < Progress.mapTiles[0][0].length)
							{
								for (col = gridCol + 1; col >= gridCol - 1; col--)
								{
									if (col >= 0 && col < Progress.mapTiles[0].length)
									{
										if (Progress.mapTiles[4][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[4][row][col];
										}
										else if (Progress.mapTiles[3][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[3][row][col];
										}

										if (id >= 0 && id < 3)
										{
											tmp[id][2] = 0;
										}
										else if (id >= 3 && id < 6)
										{
											tmp[id][2] = 1;
										}
										else if (id >= 6 && id < 9)
										{
											tmp[id][2] = 2;
										}

										if (id % 3 == 0)
										{
											tmp[id][1] = 0;
										}
										else if (id % 3 == 1)
										{
											tmp[id][1] = 1;
										}
										else if (id % 3 == 2)
										{
											tmp[id][1] = 2;
										}

										id++;
									}
								}
							}
						}
						break;
					case 3:
						// Here columns play the part of rows: columns gridCol-2 to gridCol, and
						// within each, rows gridRow+1 down to gridRow-1.
						for (col = gridCol - 2; col <= gridCol; col++)
						{
							if (col >= 0 && col < Progress.mapTiles[0].length)
							{
								for (row = gridRow + 1; row >= gridRow - 1; row--)
								{
									if (row >= 0 && row < Progress.mapTiles[0][0].length)
									{
										if (Progress.mapTiles[4][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[4][row][col];
										}
										else if (Progress.mapTiles[3][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[3][row][col];
										}

										if (id >= 0 && id < 3)
										{
											tmp[id][2] = 0;
										}
										else if (id >= 3 && id < 6)
										{
											tmp[id][2] = 1;
										}
										else if (id >= 6 && id < 9)
										{
											tmp[id][2] = 2;
										}

										if (id % 3 == 0)
										{
											tmp[id][1] = 0;
										}
										else if (id % 3 == 1)
										{
											tmp[id][1] = 1;
										}
										else if (id % 3 == 2)
										{
											tmp[id][1] = 2;
										}

										id++;
									}
								}
							}
						}
						break;
					case 4:
						// Columns gridCol+2 down to gridCol, each scanned from row gridRow-1 up to
						// gridRow+1.
						for (col = gridCol + 2; col >= gridCol; col--)
						{
							if (col >= 0 && col < Progress.mapTiles[0].length)
							{
								for (row = gridRow - 1; row <= gridRow + 1; row++)
								{
									if (row >= 0 && row < Progress.mapTiles[0][0].length)
									{
										if (Progress.mapTiles[4][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[4][row][col];
										}
										else if (Progress.mapTiles[3][row][col] != 0)
										{
											tmp[id][0] = Progress.mapTiles[3][row][col];
										}

										if (id >= 0 && id < 3)
										{
											tmp[id][2] = 0;
										}
										else if (id >= 3 && id < 6)
										{
											tmp[id][2] = 1;
										}
										else if (id >= 6 && id < 9)
										{
											tmp[id][2] = 2;
										}

										if (id % 3 == 0)
										{
											tmp[id][1] = 0;
										}
										else if (id % 3 == 1)
										{
											tmp[id][1] = 1;
										}
										else if (id % 3 == 2)
										{
											tmp[id][1] = 2;
										}

										id++;
									}
								}
							}
						}
						break;
					default:
						break;
				}

				grid = tmp;
				stepCount = 2;
				stepAcc = 0;
				// With stepCount 2 and stepAcc 0, these give arcA 2, arcB 6, arcC 12 and arcD 20.
				// None is negative, so the 0 fallbacks do not apply.
				arcA = stepAcc + 1 * stepCount;
				arcB = arcA < 0 ? 0 : arcA + 2 * stepCount;
				arcC = arcB < 0 ? 0 : arcB + 3 * stepCount;
				arcD = arcC < 0 ? 0 : arcC + 4 * stepCount;

				// After every loaded sprite is dropped, the scene requests the animal sprite for
				// its type and the fixed HUD, crosshair and flying sprites. It requests the two
				// pointer sprites only with pointer input, then the band sprites for the chosen
				// variants and the scenery sprites for the tiles found. loadAll(true) runs after
				// all the requests.
				Assets.unloadAll();
				Assets.loadSprite(43 + Progress.lastType);
				Assets.loadSprite(15);
				Assets.loadSprite(51);
				Assets.loadSprite(11);
				Assets.loadSprite(2);
				Assets.loadSprite(3);
				Assets.loadSprite(4);
				Assets.loadSprite(49);
				Assets.loadSprite(50);
				if (HuntersCanvas.pointerEnabled)
				{
					Assets.loadSprite(52);
					Assets.loadSprite(53);
				}

				//--------------------------------------------------------------------------------------------
				Assets.loadSprite(17);

				if (sideBValue == 0)
				{
					Assets.loadSprite(18);
				}
				else if (sideBValue == 1)
				{
					Assets.loadSprite(19);
				}

				if (sideCValue == 0)
				{
					Assets.loadSprite(20);
				}
				else if (sideCValue == 1)
				{
					Assets.loadSprite(21);
				}

				if (sideDValue == 0)
				{
					Assets.loadSprite(22);
				}
				else if (sideDValue == 1)
				{
					Assets.loadSprite(23);
				}
				else if (sideDValue == 2)
				{
					Assets.loadSprite(24);
				}
				else if (sideDValue == 3)
				{
					Assets.loadSprite(25);
				}

				if (sideEValue == 0)
				{
					Assets.loadSprite(26);
				}
				else if (sideEValue == 1)
				{
					Assets.loadSprite(27);
				}
				for (int i = 0; i < grid.length; i++)
				{
					// Scenery sprite sets by tile id, each id also matched as id − 128: 71 or 72
					// use 28–30, 62 uses 31–32, 61 uses 33, 35 and 36, 63 uses 34, 37 and 38, and
					// 60 uses 39–40. A tile id that appears in several cells requests its sprites
					// once per cell.
					if (grid[i][0] == 71 || grid[i][0] + 128 == 71 || grid[i][0] == 72 || grid[i][0] + 128 == 72)
					{
						Assets.loadSprite(28);
						Assets.loadSprite(29);
						Assets.loadSprite(30);
					}
					else if (grid[i][0] == 62 || grid[i][0] + 128 == 62)
					{
						Assets.loadSprite(31);
						Assets.loadSprite(32);
					}
					else if (grid[i][0] == 61 || grid[i][0] + 128 == 61)
					{
						Assets.loadSprite(33);
						Assets.loadSprite(35);
						Assets.loadSprite(36);
					}
					else if (grid[i][0] == 63 || grid[i][0] + 128 == 63)
					{
						Assets.loadSprite(34);
						Assets.loadSprite(37);
						Assets.loadSprite(38);
					}
					else if (grid[i][0] == 60 || grid[i][0] + 128 == 60)
					{
						Assets.loadSprite(39);
						Assets.loadSprite(40);
					}
				}
				Assets.loadAll(true);

				//--------------------------------------------------------------------------------------------
				sliderX = 0;

				// Bands are stacked from the bottom of the 205-pixel view upward. With a 40-pixel
				// ground sprite, groundY is 165; a 50-pixel band D then gives lowY = 165 − 50 + 18
				// = 133, and a 60-pixel band C gives baseY = 133 − 60 + 9 = 82, continuing up to
				// itemY.
				if (sideEValue == 0)
				{
					groundY = 205 - Assets.sprites[26].getHeight();
				}
				else if (sideEValue == 1)
				{
					groundY = 205 - Assets.sprites[27].getHeight();
				}

				hunterLow = 0;

				if (sideDValue == 0)
				{
					lowY = groundY - Assets.sprites[22].getHeight() + (margin << 1);
				}
				else if (sideDValue == 1)
				{
					lowY = groundY - Assets.sprites[23].getHeight() + (margin << 1);
				}
				else if (sideDValue == 2)
				{
					lowY = groundY - Assets.sprites[24].getHeight() + (margin << 1);
				}
				else if (sideDValue == 3)
				{
					lowY = groundY - Assets.sprites[25].getHeight() + (margin << 1);
				}

				baseX = 0;

				if (sideCValue == 0)
				{
					baseY = lowY - Assets.sprites[20].getHeight() + margin;
				}
				else if (sideCValue == 1)
				{
					baseY = lowY - Assets.sprites[21].getHeight() + margin;
				}

				shadowY = 0;

				if (sideBValue == 0)
				{
					lineY = baseY - Assets.sprites[18].getHeight() + margin;
				}
				else if (sideBValue == 1)
				{
					lineY = baseY - Assets.sprites[19].getHeight() + margin;
				}

				shadowX = 0;

				// Band A's sprite is requested unconditionally; if it is still missing, itemY
				// falls back to 0.
				if (Assets.sprites[17] != null)
				{
					itemY = lineY - Assets.sprites[17].getHeight() + margin;
				}
				else
				{
					itemY = 0;
				}

				rowY0 = lowY;
				rowY1 = baseY;
				rowY2 = lineY;

				laneLeft = -88;
				laneMid = 88;
				laneRight = 264;

				// The crosshair, shot flag and all layer offsets return to their starting values,
				// so nothing from the previous hunt carries over.
				sightX = 88;
				sightY = 102;

				layerX0 = 0;
				layerX1 = 0;
				layerX2 = 0;
				layerX3 = 0;
				layerX4 = 0;
				layerX5 = 0;

				shooting = false;

				try
				{
					// Any exception in this block is swallowed, leaving animal as it was assigned
					// before the failure (null if the constructor throws), and the setup below
					// still runs.
					Sprite.clearPool();

					animal = null;
					String fullFilename = "";

					switch (Progress.lastType)
					{
						case 0:
							fullFilename = "/conejo.anu";
							break;

						case 1:
							fullFilename = "/jabali.anu";
							break;

						case 2:
							fullFilename = "/ciervo.anu";
							break;

						case 3:
							fullFilename = "/oso.anu";
							break;

						case 4:
							fullFilename = "/bigfoot.anu";
							break;

						default:
							break;
					}
					animal = new Sprite(0, 43 + Progress.lastType, fullFilename, 0, 0, 1);
					// The random mirroring picks the walking direction, and the start offset puts
					// the animal on the side it walks away from. Types 0–3 start at x 132 when
					// mirrored and 44 otherwise; type 4, whose steps have the opposite sign, uses
					// the reverse.
					animal.setMirrored(HuntersCanvas.randomRange(0, 1) == 0);

					if (Progress.lastType != 4)
					{
						animal.setOffsetX(animal.isMirrored() ? 132 : 44);
					}
					else
					{
						animal.setOffsetX(!animal.isMirrored() ? 132 : 44);
					}

					// The animal's Y is the bottom edge of band C minus 5; with the heights above,
					// 82 + 60 − 5 = 137.
					int temporal = (sideCValue == 0) ? (baseY + Assets.sprites[20].getHeight()) : (baseY + Assets.sprites[21].getHeight());
					temporal -= 5;
					animal.setOffsetY(temporal);

					// State 0 with nextAnimalState -1, so the first play tick starts the state-0
					// animation.
					animalState = 0;
					nextAnimalState = -1;
					hits = hitsToKill[Progress.lastType];
				}
				catch (Exception e)
				{
				}

				// The intro dialog (substate 10) runs only while seenDialogs[3] is false, and this
				// branch sets it to true; otherwise the hunt starts directly in play (substate 9).
				if (Progress.seenDialogs[3] == false)
				{
					Progress.rewrapText = true;
					HuntersCanvas.subState = 10;
					Progress.seenDialogs[3] = true;
				}
				else
				{
					HuntersCanvas.subState = 9;
				}

				// Ten flying sprites, each as {x, y, horizontal direction, vertical direction,
				// type, horizontal speed, vertical speed, frame}. Direction 0 starts left of the
				// view and moves right; direction 1 starts right of it and moves left.
				enemies = new int[10][8];

				for (int i = 0; i < enemies.length; i++)
				{
					int side = HuntersCanvas.randomRange(0, 1);
					int row2 = HuntersCanvas.randomRange(2, 3);

					// X: side 0 starts off the left edge, side 1 off the right edge.
					if (side == 0)
					{
						enemies[i][0] = HuntersCanvas.randomRange(-176, 0);
					}
					else
					{
						enemies[i][0] = HuntersCanvas.randomRange(176, 352);
					}

					// Y.
					enemies[i][1] = HuntersCanvas.randomRange(-102, 51);

					// Horizontal direction.
					enemies[i][2] = side;

					// Vertical direction: 2 = up.
					enemies[i][3] = row2;

					// Type.
					enemies[i][4] = HuntersCanvas.randomRange(0, 1);

					// The speed is doubled, so it is always even: type 0 uses randomRange(1, 6)
					// and type 1 randomRange(1, 5) before doubling. The vertical speed lies
					// between half of the horizontal speed and all of it.
					int vel;

					if (enemies[i][4] == 0)
					{
						vel = HuntersCanvas.randomRange(1, 6) << 1;
					}
					else
					{
						vel = HuntersCanvas.randomRange(1, 5) << 1;
					}

					// Speed of horizontal motion.
					enemies[i][5] = vel;

					// Speed of vertical motion.
					enemies[i][6] = HuntersCanvas.randomRange((vel >> 1), vel);

					// Animation frame.
					enemies[i][7] = 0;
				}

				// Allocated zero-filled; the values are filled only by initPickups on the first
				// shot.
				pickups = new int[12][7];
				pickupsActive = false;

				// Prepares transition 1, which is played on every return to the map, and
				// transition 2, which is played when the animal dies.
				Transitions.prepare((byte) 1);
				Transitions.prepare((byte) 2);

				HuntersCanvas.setNextState(201);
				break;

			case 201:

				firing = false;

				break;

			default:
				break;
		}
	}
	//--------------------------------------------------------------------------------------------

	// Fills the pickups array with random values around the current scroll speed
	private static void initPickups()
	{
		// Each pickup starts at y 102, the middle of the view, with vertical direction 2, so
		// moveEnemies lifts every one of them each tick. Each horizontal and vertical speed is an
		// even value from doubling randomRange(1, 5).
		for (int i = 0; i < pickups.length; i++)
		{
			int side = HuntersCanvas.randomRange(0, 1);

			// X.
			pickups[i][0] = HuntersCanvas.randomRange(speed - 88, speed + 88);

			// Y.
			pickups[i][1] = 102;

			// Horizontal direction.
			pickups[i][2] = side;

			// Vertical direction: 2 = up.
			pickups[i][3] = 2;

			// Speed of horizontal motion.
			pickups[i][4] = HuntersCanvas.randomRange(1, 5) << 1;

			// Speed of vertical motion.
			pickups[i][5] = HuntersCanvas.randomRange(1, 5) << 1;

			// Animation frame.
			pickups[i][6] = 0;
		}
	}
	//--------------------------------------------------------------------------------------------

	// Moves the enemies and pickups. An enemy that leaves the play area is reset
	private static void moveEnemies()
	{
		int side;

		// x changes every tick by the horizontal speed, while y changes only on frames divisible
		// by 4 and the frame index only on frames divisible by 3.
		for (int i = 0; i < enemies.length; i++)
		{
			// Movement on the x axis.
			enemies[i][0] += enemies[i][2] == 0 ? enemies[i][5] : -enemies[i][5];

			// Movement on the y axis.
			if (HuntersCanvas.frameNumber % 4 == 0)
			{
				enemies[i][1] += enemies[i][3] == 2 ? -enemies[i][6] : enemies[i][6];
			}

			// Change of animation frame.
			if (HuntersCanvas.frameNumber % 3 == 0)
			{
				// frameNumber % 4 gives 0–3 for non-negative frame numbers, selecting sprites 4–7
				// or 8–11 in drawLayer.
				enemies[i][7] = HuntersCanvas.frameNumber % 4;
			}
		}

		// Pickups move on both axes every tick, and nothing here resets them once they leave the
		// view.
		if (pickupsActive)
		{
			for (int i = 0; i < pickups.length; i++)
			{
				// Movement on the x axis.
				pickups[i][0] += pickups[i][2] == 0 ? pickups[i][4] : -pickups[i][4];

				// Movement on the y axis.
				pickups[i][1] += pickups[i][3] == 2 ? -pickups[i][5] : pickups[i][5];

				// Animation of pickup.
				if (HuntersCanvas.frameNumber % 3 == 0)
				{
					pickups[i][6] = HuntersCanvas.frameNumber % 4;
				}
			}
		}

		// The reset triggers only past ±1408, far outside the 176-pixel view, and only on the side
		// the enemy is heading. An enemy flying right at 12 from x 0 resets after 118 ticks, at x
		// 1416, not counting the extra shifts from scrolling.
		for (int i = 0; i < enemies.length; i++)
		{
			// Enemy moving to the right.
			if (enemies[i][2] == 0)
			{
				if (enemies[i][0] > 1408)
				{
					// A reset draws a fresh side, height, type and speed exactly as enterLevel
					// does.
					side = HuntersCanvas.randomRange(0, 1);
					int row2 = HuntersCanvas.randomRange(2, 3);
					// X.
					enemies[i][0] = side == 0 ? HuntersCanvas.randomRange(-176, 0) : HuntersCanvas.randomRange(176, 352);
					// Y.
					enemies[i][1] = HuntersCanvas.randomRange(-102, 51);
					// Horizontal direction.
					enemies[i][2] = side;
					// Vertical direction.
					enemies[i][3] = row2;
					// Type.
					enemies[i][4] = HuntersCanvas.randomRange(0, 1);
					int vel;

					if (enemies[i][4] == 0)
					{
						vel = HuntersCanvas.randomRange(1, 6) << 1;
					}
					else
					{
						vel = HuntersCanvas.randomRange(1, 5) << 1;
					}

					// Speed of horizontal motion.
					enemies[i][5] = vel;
					// Speed of vertical motion.
					enemies[i][6] = HuntersCanvas.randomRange((vel >> 1), vel);
					// Animation frame.
					enemies[i][7] = 0;
				}
			}
			// Otherwise, the enemy moves to the left.
			else if (enemies[i][0] < -1408)
			{
				side = HuntersCanvas.randomRange(0, 1);
				int row2 = HuntersCanvas.randomRange(2, 3);
				// X.
				enemies[i][0] = side == 0 ? HuntersCanvas.randomRange(-176, 0) : HuntersCanvas.randomRange(176, 352);
				// Y.
				enemies[i][1] = HuntersCanvas.randomRange(-102, 51);
				// Horizontal direction.
				enemies[i][2] = side;
				// Vertical direction.
				enemies[i][3] = row2;
				// Type.
				enemies[i][4] = HuntersCanvas.randomRange(0, 1);
				int vel;
				if (enemies[i][4] == 0)
				{
					vel = HuntersCanvas.randomRange(1, 6) << 1;
				}
				else
				{
					vel = HuntersCanvas.randomRange(1, 5) << 1;
				}

				// Speed of horizontal motion.
				enemies[i][5] = vel;

				// Speed of vertical motion.
				enemies[i][6] = HuntersCanvas.randomRange((vel >> 1), vel);
				// Animation frame.
				enemies[i][7] = 0;
			}
		}
	}
	//--------------------------------------------------------------------------------------------

	// Draws the enemies (type 0) or the pickups (type 1)
	private static void drawLayer(Graphics2 g, int type)
	{
		// Enemies.
		if (type == 0)
		{
			// Flying sprites use frames 4–7 for type 0 and 8–11 for type 1. Direction 1 passes 2
			// as the last drawFrame argument, and direction 0 passes 0.
			for (int i = 0; i < enemies.length; i++)
			{
				Assets.drawFrame(enemies[i][4] == 0 ? 4 + enemies[i][7] : 8 + enemies[i][7], enemies[i][0], enemies[i][1],
						enemies[i][2] == 1 ? 2 : 0);
			}
		}
		// Pickups.
		if (type == 1 && pickupsActive)
		{
			for (int i = 0; i < pickups.length; i++)
			{
				// Pickups use frames 8–11 whatever their row holds.
				Assets.drawFrame(8 + pickups[i][6], pickups[i][0], pickups[i][1], pickups[i][2] == 1 ? 2 : 0);
			}
		}
		// The clip to the 176 × 205 view is set after the sprites are drawn.
		g.clipRect(0, 0, 176, 205);
	}

	/**
	 * Per-frame update. With the menu closed, it runs either the time-out dialog or the current
	 * substate and then clears input; with the menu open, it only slides the panel and handles
	 * menu choices. The pause-key check at the end runs in both cases.
	 */
	public static void tick()
	{
		if (menuOpen == false)
		{
			// Once the timer has run out, unless HunterScreen.nextAction is 0, play stops and only
			// dialog 77 advances. When that dialog finishes, the game moves to state 14 without
			// resuming this level.
			if (Progress.timeLeft <= 0 && HunterScreen.nextAction != 0)
			{
				final short[][] dialogData1 =
				{
					{
						77
					}
				};

				if (Progress.advanceText(dialogData1) == false)
				{
					HuntersCanvas.setNextState(14);
					Transitions.play((byte) 0, true, 0);
					Progress.resumeLevel = false;
				}
			}
			else
			{
				switch (HuntersCanvas.currentState)
				{
					case 201:
						switch (HuntersCanvas.subState)
						{
							case 9:
								// ------------------------------------------------------------------------------------------------
								if (Progress.shotsLeft <= 0 && firing == false && animalState != 4 && firing == false)
								{
									Progress.rewrapText = true;
									HuntersCanvas.subState = 11;
								}

								if (firing)
								{
									// The white flash lasts from fire() until this first tick
									// after the shot.
									if (shooting)
									{
										shooting = false;
									}

									// Phase 0 raises the sight by lowering wobbleY 3 at a time
									// toward wobbleRangeY, which fire() set 12 above the shot
									// position; phase 1 brings it back toward 0. The sway code
									// below also moves wobbleY and may replace wobbleRangeY in the
									// same tick, so the recoil length varies.
									switch (swingPhase)
									{
										case 0:

											if (wobbleY > wobbleRangeY)
											{
												wobbleY -= 3;
											}
											else
											{
												swingPhase = 1;
												wobbleRangeY = 0;
											}

											break;

										case 1:

											if (wobbleY < wobbleRangeY)
											{
												wobbleY += 3;
											}
											else
											{
												firing = false;
											}
											break;

										default:
											break;
									}
								}

								// The animation advances before the position step, and the step
								// uses the state held at the start of this tick.
								animal.advance();

								// Step per tick: state 0 uses column 0 of speedTable, state 3 uses
								// column 1, and every other state uses 0. The sign follows
								// mirroring and is reversed for type 4, so type 1 walking
								// unmirrored moves +2, type 1 running mirrored moves −7, and type
								// 4 walking unmirrored moves −5.
								animal.setOffsetX(animal.getOffsetX() + (Progress.lastType >= 0 && Progress.lastType < 4 ? (animalState == 0
										? (animal.isMirrored() ? -speedTable[Progress.lastType][0] : speedTable[Progress.lastType][0])
										: animalState == 3 ? (animal.isMirrored() ? -speedTable[Progress.lastType][1] : speedTable[Progress.lastType][1])
										: 0) : (animalState == 0 ? (animal.isMirrored() ? speedTable[4][0] : -speedTable[4][0])
										: animalState == 3 ? (animal.isMirrored() ? speedTable[4][1] : -speedTable[4][1]) : 0)));

								// nextAnimalState -1 means the state's animation has not started yet.
								// The first pass sets the frame and parks nextAnimalState on the state
								// itself. After that, a different nextAnimalState takes effect only
								// once the animation ends.
								switch (animalState)
								{
									case 0:
									{
										if (nextAnimalState == -1)
										{
											nextAnimalState = animalState;
											animal.setFrame(0);
										}
										else if (animal.isEnded() && nextAnimalState != animalState)
										{
											animalState = nextAnimalState;
											nextAnimalState = -1;
										}
									}
									break;

									case 1:
									{
										if (nextAnimalState == -1)
										{
											nextAnimalState = animalState;
											animal.setFrame(1);
										}
										else if (animal.isEnded() && nextAnimalState != animalState)
										{
											animalState = nextAnimalState;
											nextAnimalState = -1;
										}
									}
									break;

									// Unlike the other states, state 2 leaves as soon as its
									// animation ends, whatever nextAnimalState holds.
									case 2:
									{
										if (nextAnimalState == -1)
										{
											animal.setFrame(2);
											nextAnimalState = animalState;
										}
										else
										{
											if (animal.isEnded())
											{
												// At the end of state 2, the animal runs (state 3)
												// when randomRange(0, 50) falls below huntScore,
												// and otherwise goes back to 0 or 1.
												if (HuntersCanvas.randomRange(0, 50) < Progress.huntScore)
												{
													animalState = 3;
												}
												else
												{
													animalState = HuntersCanvas.randomRange(0, 1);
												}
												nextAnimalState = -1;
											}
										}
									}
									break;

									case 3:
									{
										if (nextAnimalState == -1)
										{
											nextAnimalState = animalState;
											animal.setFrame(3);
										}
										else if (animal.isEnded() && nextAnimalState != animalState)
										{
											animalState = nextAnimalState;
											nextAnimalState = -1;
										}
									}
									break;

									case 4:
									{
										if (nextAnimalState == -1)
										{
											nextAnimalState = animalState;
											animal.setFrame(4);
										}
										else if (animal.isEnded())
										{
											// Four lines for the kill dialog: string 78, a blank
											// line, string 12 with string 16 + lastType, and
											// string 13 with Progress.lastDist. Transition 2 then
											// plays once, and substate 12 shows the lines.
											messages = new String[1][4];

											messages[0][0] = HuntersCanvas.strings[78];
											messages[0][1] = " ";
											messages[0][2] = HuntersCanvas.strings[12] + " " + HuntersCanvas.strings[16 + Progress.lastType];
											messages[0][3] = HuntersCanvas.strings[13] + " " + Progress.lastDist;

											Progress.rewrapText = true;
											HuntersCanvas.subState = 12;
											Transitions.stop();
											Transitions.play((byte) 2, false, 0);
											firing = false;
										}
									}
									break;

									default:
										break;
								}

								// Every 50th frame, an animal settled in state 0 or 1 may queue
								// state 2, which is more likely with low huntScore, or switch
								// between 0 and 1. Nothing here queues a change from state 3, so
								// only a fatal hit moves it on to 4.
								if (animalState < 2)
								{
									if (nextAnimalState == animalState && (animalState == 0 || animalState == 1))
									{
										if (HuntersCanvas.frameNumber % 50 == 0) // Every 50 frames the behaviour may change.
										{
											// With huntScore 30, a draw above 30 queues state 2.
											// Otherwise, half the time a random 0 or 1 is queued,
											// which may equal the current state.
											if (HuntersCanvas.randomRange(0, 50) > Progress.huntScore)
											{
												nextAnimalState = 2;
											}
											else if (HuntersCanvas.randomRange(0, 100) > 50)
											{
												nextAnimalState = HuntersCanvas.randomRange(0, 1);
											}
										}
									}
								}

								// Idle sway: each axis steps by 1 toward its range. On reaching
								// it, a new random range of the opposite sign is drawn
								// (randomInt(5) for X, randomInt(6) for Y), so the crosshair
								// drifts back and forth around the sight.
								if (wobbleRangeX > 0)
								{
									if (++wobbleX >= wobbleRangeX)
									{
										wobbleRangeX = -HuntersCanvas.randomInt(5);
									}
								}
								else if (--wobbleX <= wobbleRangeX)
								{
									wobbleRangeX = HuntersCanvas.randomInt(5);
								}

								if (wobbleRangeY > 0)
								{
									if (++wobbleY >= wobbleRangeY)
									{
										wobbleRangeY = -HuntersCanvas.randomInt(6);
									}
								}
								else if (--wobbleY <= wobbleRangeY)
								{
									wobbleRangeY = HuntersCanvas.randomInt(6);
								}

								// ------------------------------------------------------------------------------------------------
								if (HuntersCanvas.pointerEnabled)
								{
									Progress.updateDrag();
								}

								// ------------------------------------------------------------------------------------------------
								if (HuntersCanvas.consumeKey((byte) 14, false) || HuntersCanvas.consumeKey((byte) 2, false))
								{
									Screen.moveLeft = true;
								}

								if (HuntersCanvas.consumeKey((byte) 16, false) || HuntersCanvas.consumeKey((byte) 3, false))
								{
									Screen.moveRight = true;
								}

								if (HuntersCanvas.consumeKey((byte) 12, false) || HuntersCanvas.consumeKey((byte) 0, false))
								{
									Screen.moveUp = true;
								}

								if (HuntersCanvas.consumeKey((byte) 18, false) || HuntersCanvas.consumeKey((byte) 1, false))
								{
									Screen.moveDown = true;
								}

								// Speed returns to 0 whenever no direction flag is set and grows
								// by 2 per tick while one is, so a held key takes speed from 2 to
								// the cap of 36 over 18 ticks.
								if (!Screen.moveLeft && !Screen.moveRight && !Screen.moveDown && !Screen.moveUp)
								{
									speed = 0;
								}
								else
								{
									if (animalState != 3)
									{
										if (speed < maxSpeed && (HuntersCanvas.frameNumber & 0) == 0)
										{
											speed += 2;
										}
									}
									else
									{
										if (speed < maxSpeed)
										{
											speed += 2;
										}
									}
								}

								// ------------------------------------------------------------------------------------------------
								if ((HuntersCanvas.consumeKey((byte) 15, true) || HuntersCanvas.consumeKey((byte) 4, true)
										|| HuntersCanvas.consumeKey((byte) 5, true) || HuntersCanvas.updateSoftKey(0)) && firing == false
										&& Progress.shotsLeft > 0 && drawn)
								{
									// The guard keeps the shot count from dropping below 0 here.
									Progress.shotsLeft = Progress.shotsLeft > 0 ? Progress.shotsLeft - 1 : Progress.shotsLeft;

									if (pickupsActive == false)
									{
										initPickups();
										pickupsActive = true;
									}

									HuntersCanvas.vibrate(150);
									fire();
								}

								// The shot is tested before the layers, timer and flying sprites
								// move, so it uses the positions last painted.
								moveLayers();
								Progress.checkTimer();
								moveEnemies();

								// The escape bounds are relative to layerX3: with layerX3 at 0,
								// the animal escapes past x 363 or below −187, and scrolling moves
								// both bounds with the layer. The check waits for the recoil to
								// end.
								if ((animal.getOffsetX() > 363 + layerX3 || animal.getOffsetX() < -187 + layerX3) && firing == false)
								{
									Progress.rewrapText = true;
									HuntersCanvas.subState = 13;
								}
								break;

							case 10://------------------------------------------------------------------------------
											// INICIO DE CACERIA

								/*
								 * Estado que administra una serie de cuadros
								 * de dialogo para presentación de la cacería
								 * a realizar
								 */

								if (Progress.advanceText(Progress.dialogSets[3]) == false)
								{
									HuntersCanvas.subState = 9;
								}
								break;

							// Out-of-shots dialog 9. When it finishes, the hunt returns to state
							// 102 through transition 1.
							case 11:

								if (Progress.advanceText(new short[][]
								{
									{
										9
									}
								}) == false)
								{
									HuntersCanvas.subState = 1;
									HuntersCanvas.setNextState(102);
									// Runs before the switch back to state 102, so the map images
									// exist when that state draws.
									ensureImages();
									Transitions.play((byte) 1, true, 0);
								}
								break;

							// After the kill message, every alerted animal is reset and all
							// animals are respawned before the return to the map; the escape and
							// quit exits below do the same.
							case 12:

								if (Progress.advanceTextLines(messages) == false)
								{
									HuntersCanvas.subState = 1;
									HuntersCanvas.setNextState(102);
									ensureImages();
									Transitions.stop();
									Transitions.play((byte) 1, true, 0);

									for (int i = 0; i < Progress.animalAlerted.length; i++)
									{
										if (Progress.animalAlerted[i])
										{
											Progress.resetAnimal(i);
										}
									}
									Progress.spawnAllAnimals();
								}
								break;

							// The escape dialog (79) ends the same way as the kill path.
							case 13:

								if (Progress.advanceText(new short[][]
								{
									{
										79
									}
								}) == false)
								{
									HuntersCanvas.subState = 1;
									HuntersCanvas.setNextState(102);
									ensureImages();
									Transitions.stop();
									Transitions.play((byte) 1, true, 0);

									for (int i = 0; i < Progress.animalAlerted.length; i++)
									{
										if (Progress.animalAlerted[i])
										{
											Progress.resetAnimal(i);
										}
									}
									Progress.spawnAllAnimals();
								}
								break;

							case 14:

								// A result of 2 returns to play, and 1 leaves the hunt with the
								// same cleanup as the dialog exits; any other value keeps the
								// choice open.
								int selection = Progress.advanceChoice(confirmSel);

								if (selection == 2)
								{
									HuntersCanvas.subState = 9;
								}
								else if (selection == 1)
								{
									HuntersCanvas.subState = 1;
									HuntersCanvas.setNextState(102);
									ensureImages();
									Transitions.stop();
									Transitions.play((byte) 1, true, 0);

									for (int i = 0; i < Progress.animalAlerted.length; i++)
									{
										if (Progress.animalAlerted[i])
										{
											Progress.resetAnimal(i);
										}
									}
									Progress.spawnAllAnimals();
								}
								break;

							default:
								break;
						}
						break;

					default:
						break;
				}
				// Input is cleared only in this branch; while the menu is open, it is not cleared
				// here.
				Progress.clearInput();
			}
		}
		else
		{
			// The slide direction is read before OptionMenu.update and the selection handling
			// below, so a choice made this tick starts the slide-out on the next tick.
			boolean wasSlidingIn = menuSlidingIn;
			OptionMenu.update();

			// With menuSlidingIn true, the panel slides in toward offset 0; with it false, the panel
			// slides out to 205 and the menu then closes. Sliding in subtracts the offset rounded
			// down to even plus one. From 205 it reaches 0 in one tick, while from 100 it goes to
			// -1 and is clamped to 0 on the next tick.
			if (wasSlidingIn)
			{
				if (Progress.panelY > 0)
				{
					Progress.panelY -= ((((Progress.panelY) >> 1) << 1) + 1);
				}
				else
				{
					Progress.panelY = 0;
				}
			}
			else
			{
				// Sliding out adds 51 per tick, 0 → 51 → 102 → 153 → 204 → 255, and the following
				// tick clamps the panel to 205 and closes the menu.
				if (Progress.panelY < 205)
				{
					Progress.panelY += 51;
				}
				else
				{
					Progress.panelY = 205;
					menuOpen = false;

					// A quit request waits until the panel is fully out, then shows the
					// confirmation (substate 14).
					if (pendingSubmit)
					{
						Progress.rewrapText = true;
						HuntersCanvas.subState = 14;
						pendingSubmit = false;
					}
				}
			}

			if (OptionMenu.finished)
			{
				// Item 0 closes the menu. The last item (index 3 with vibration, 2 without) closes
				// it and asks for quit confirmation.
				if (OptionMenu.selected == 0)
				{
					menuSlidingIn = false;
				}
				else if (OptionMenu.selected == (HuntersCanvas.vibrationSupported ? 3 : 2))
				{
					menuSlidingIn = false;
					pendingSubmit = true;
				}
				OptionMenu.finished = false;
			}
			else if (OptionMenu.valueChanged)
			{
				// Item 1 toggles sound, with choice 0 meaning on. With vibration support, item
				// menuCount − 2 toggles vibration and calls vibrate(150) when it is switched on.
				if (OptionMenu.selected == 1)
				{
					Transitions.soundOn = OptionMenu.itemSelections[1] == 0;
				}
				if (HuntersCanvas.vibrationSupported && OptionMenu.selected == menuCount - 2)
				{
					if ((HuntersCanvas.vibrationEnabled = (OptionMenu.itemSelections[menuCount - 2] == 0)) == true)
					{
						HuntersCanvas.vibrate(150);
					}
				}
			}
		}

		// Key 6 or soft key 1 toggles the menu through setMenuOpen(menuOpen), either opening it or
		// starting the slide-out. The key is ignored during the intro, out-of-shots, kill and
		// escape dialogs, and once time is up unless nextAction is 0.
		if (HuntersCanvas.consumeKey((byte) 6, true) || HuntersCanvas.updateSoftKey(1))
		{
			if ((Progress.timeLeft > 0 || HunterScreen.nextAction == 0) && HuntersCanvas.subState != 10 && HuntersCanvas.subState != 11
					&& HuntersCanvas.subState != 13 && HuntersCanvas.subState != 12)
			{
				// Menú de opciones y pausa
				setMenuOpen(menuOpen);
			}
		}
	}
	// </editor-fold>

	public static void paint(Graphics2 g)
	{
		// State 200 only blanks the view while enterLevel sets up; state 201 draws the scene for
		// its substate.
		switch (HuntersCanvas.currentState)
		{
			case 200: // Pantalla vacia totalmente

				g.setColor(0xFF000000);
				g.fillRect(0, 0, 176, 205);
				break;

			case 201:

				switch (HuntersCanvas.subState)
				{
					case 9:
						// Draw order: background and scenery, then the crosshair, the pointer aim,
						// the white shot flash over all of those, and finally the HUD and the menu
						// or soft keys on top.
						drawBackground(g);

						// Crosshair sprite 4 is centred on the sight plus sway, the same point
						// fire() tests.
						g.drawImage(Assets.sprites[4], sightX + wobbleX - (Assets.sprites[4].getWidth() >> 1), sightY + wobbleY
								- (Assets.sprites[4].getHeight() >> 1), 0);

						// The pointer aim is drawn only when all four aim and drag coordinates are
						// non-zero.
						if (HuntersCanvas.pointerEnabled && Progress.aimX != 0 && Progress.dragX != 0 && Progress.aimY != 0
								&& Progress.dragY != 0)
						{
							Progress.paintAim(g);
						}

						if (shooting)
						{
							g.clipRect(0, 0, 176, 205);
							g.setRgb(255, 255, 255);
							g.fillRect(0, 0, 176, 205);
						}

						Progress.paintHud(g);

						if (menuOpen)
						{
							Graphics2 g3 = g;

							// The panel is centred vertically on y 102 and pushed down by panelY
							// while sliding. With itemHeight 20 and four items, it starts at 102 −
							// 40 − 0 − 6 = 56 and is 92 pixels high.
							Assets.drawPanel(g, 11, 102 - (OptionMenu.itemHeight * menuCount >> 1) - Progress.panelY - 6, 154,
									OptionMenu.itemHeight * menuCount + 12);

							int optionY = OptionMenu.listTop;

							// Item texts are drawn only once the panel has fully arrived at panelY
							// 0.
							if (Progress.panelY == 0)
							{
								// Opciones del menú
								for (int i = 0; i < OptionMenu.itemCount; i++)
								{
									// The selected row gets a gradient bar whose parameter pulses
									// with HunterScreen.viewY.
									if (OptionMenu.selected == i)
									{
										g3.setGradient(0xFF7A1A00, 0xFFAE4F36, HunterScreen.viewY);
										g3.fillRect(11, optionY - (OptionMenu.itemHeight >> 1), 154, OptionMenu.itemHeight);
									}

									if (OptionMenu.optionIndices[i].length > 1)
									{
										String option = HuntersCanvas.strings[OptionMenu.labelIndices[i]] + " "
												+ HuntersCanvas.strings[OptionMenu.optionIndices[i][OptionMenu.itemSelections[i]]];
										FontManager.drawText(g3, OptionMenu.normalFont, option, 88, optionY, OptionMenu.textStyle, 0xFFFFFFFF);
										// The arrow spacing comes from the text width plus 29. The
										// arrows blink, showing on three of every four frames
										// because (frameNumber & 3) > 0.
										int width = FontManager.measureWidth(0, option) + 29;
										g3.setColor(0xFFFFF8D1);

										if (i == OptionMenu.selected && (HuntersCanvas.frameNumber & 3) > 0)
										{
											g3.fillTriangle(88 - (width >> 1) - 5, optionY, 88 - (width >> 1), optionY - 5,
													88 - (width >> 1), optionY + 5);
											g3.fillTriangle(88 + (width >> 1), optionY - 5, 88 + (width >> 1) + 5, optionY,
													88 + (width >> 1), optionY + 5);
										}
									}
									else
									{
										FontManager.drawText(g3, OptionMenu.normalFont,
												HuntersCanvas.strings[OptionMenu.optionIndices[i][OptionMenu.itemSelections[i]]], 88, optionY,
												OptionMenu.textStyle, 0xFFFFFFFF);
									}

									optionY += OptionMenu.itemHeight;
								}
								g3.setAlpha(255);
							}

							// HunterScreen.viewY pulses the highlight gradient by 15 per frame
							// between 1 and 255, and viewX holds the direction.
							if (HunterScreen.viewX == 0)
							{
								if ((HunterScreen.viewY += 15) > 255)
								{
									HunterScreen.viewY = 255;
									HunterScreen.viewX = 1;
								}
							}
							else
							{
								if ((HunterScreen.viewY -= 15) <= 0)
								{
									HunterScreen.viewY = 1;
									HunterScreen.viewX = 0;
								}
							}

							HuntersCanvas.paintSoftKeys(g, 2, 3);
						} // Fin Pausa
						else if (Progress.timeLeft <= 0 && HunterScreen.nextAction != 0)
						{
							HuntersCanvas.paintSoftKeys(g, 4, -1);
						}
						else
						{
							HuntersCanvas.paintSoftKeys(g, 4, 1);
						}
						break;

					case 10:

					case 11:

					case 12:

					case 13:
						// The dialog substates share the scene and HUD underneath and differ only
						// in which dialog is drawn.
						drawBackground(g);
						Progress.paintHud(g);

						if (HuntersCanvas.subState == 10)
						{
							Progress.paintDialog(g, Progress.dialogSets[3]);
						}
						else if (HuntersCanvas.subState == 11)
						{
							final short[][] dialogData3 =
							{
								{
									9
								}
							};
							Progress.paintDialog(g, dialogData3);
						}
						else if (HuntersCanvas.subState == 12)
						{
							Progress.paintTextDialog(g, messages);
						}
						else if (HuntersCanvas.subState == 13)
						{
							final short[][] dialogData4 =
							{
								{
									79
								}
							};

							Progress.paintDialog(g, dialogData4);
						}

						HuntersCanvas.paintSoftKeys(g, 2, -1);
						break;
					case 14:
						drawBackground(g);

						Progress.paintHud(g);

						Progress.paintChoice(g, new String[]
								{
									HuntersCanvas.strings[81]
								}, confirmSel);

						HuntersCanvas.paintSoftKeys(g, 2, 3);
						break;
					default:
						break;
				}

				// The time-out dialog is drawn over any substate when nextAction is 1 and timeLeft
				// is exactly 0.
				if (HunterScreen.nextAction == 1 && Progress.timeLeft == 0)
				{
					Progress.rewrapText = true;
					final short[][] dialogData2 =
					{
						{
							77
						}
					};

					Progress.paintDialog(g, dialogData2);
				}
				if (!drawn)
				{
					drawn = true;
				}
				break;

			default:
				break;
		}
	}

	// <editor-fold defaultstate="collapsed" desc=" Painting ">
	//--------------------------------------------------------------------------------------------
	private static void fire()
	{
		// Any exception during the shot clears firing and shooting, so no recoil or flash runs;
		// tick() has already deducted the shot.
		try
		{
			firing = true;
			swingPhase = 0;
			// Recoil target: 12 pixels above the current sway position.
			wobbleRangeY = wobbleY - 12;
			//--------------------------------------------------------------------------------------------
			shooting = true;

			// Per-shot results start empty. hitInfo will hold {sprite index, local x, local y} for
			// the scenery under the shot, and hitCache[0] the pixel read from it.
			hitInfo[0] = -1;
			hitInfo[1] = -1;
			hitInfo[2] = -1;

			hitAlpha = 0;
			hitCache[0] = -1;

			int[] result2 =
			{
				-1, -1, -1
			};

			// The shot point is the crosshair centre including sway, exactly where paint() drew
			// it.
			int x = sightX + wobbleX;
			int y = sightY + wobbleY;

			//--------------------------------------------------------------------------------------------
			for (int i = 0; i < grid.length; i++)
			{
				// Scenery is tested with the same offsets drawBackground uses, and each id is also
				// accepted in its listed negative form. Every match overwrites result2, so the
				// last match wins: the piece drawn last, and therefore on top. Depth-0 pieces and
				// tile 62 are never tested.
				if (grid[i][0] == 60 || grid[i][0] == -68)
				{
					if (grid[i][2] == 1 && Assets.sprites[39] != null)
					{
						int w = Assets.sprites[39].getWidth();
						int h = Assets.sprites[39].getHeight();

						if (grid[i][1] == 0)
						{
							// A box test around the lane centre. With layerX3 10, laneMid 88 and a
							// 40-pixel-wide sprite, x must lie in 78–118, and the local x is 20 +
							// (x − 98); x 118 therefore yields 40, which the width check after the
							// loop rejects.
							if (x >= (layerX3 + laneLeft - (w >> 1)) && x <= (layerX3 + (laneLeft + (w >> 1))) && y >= (rowY1 - (h >> 1))
									&& y <= (rowY1 + (h >> 1)))
							{
								result2[0] = 39;
								result2[1] = ((w >> 1)) + (x - (layerX3 + laneLeft));
								result2[2] = y - (rowY1 - (h >> 1));
							}
						}
						else if (grid[i][1] == 1)
						{
							if (x >= (layerX3 + laneMid - (w >> 1)) && x <= (layerX3 + (laneMid + (w >> 1))) && y >= (rowY1 - (h >> 1))
									&& y <= (rowY1 + (h >> 1)))
							{
								result2[0] = 39;
								result2[1] = ((w >> 1)) + (x - (layerX3 + laneMid));
								result2[2] = y - (rowY1 - (h >> 1));
							}
						}
						else if (grid[i][1] == 2)
						{
							if (x >= (layerX3 + laneRight - (w >> 1)) && x <= (layerX3 + (laneRight + (w >> 1))) && y >= (rowY1 - (h >> 1))
									&& y <= (rowY1 + (h >> 1)))
							{
								result2[0] = 39;
								result2[1] = ((w >> 1)) + (x - (layerX3 + laneRight));
								result2[2] = y - (rowY1 - (h >> 1));
							}
						}
					}
				}
				else if (grid[i][0] == 61 || grid[i][0] == -67)
				{
					if (grid[i][2] == 1)
					{
						if (Assets.sprites[35] != null)
						{
							int w = Assets.sprites[35].getWidth();
							int h = Assets.sprites[35].getHeight();

							if (grid[i][1] == 0)
							{
								if (x >= (layerX4 + laneLeft - (w >> 1)) && x <= (layerX4 + (laneLeft + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 35;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneLeft));
									// For these pieces, the local y is measured from rowY1 + h −
									// 205 rather than from the top of the tested box.
									result2[2] = y - (rowY1 + h - 205);
								}
							}
							else if (grid[i][1] == 1)
							{
								if (x >= (layerX4 + laneMid - (w >> 1)) && x <= (layerX4 + (laneMid + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 35;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneMid));
									result2[2] = y - (rowY1 + h - 205);
								}
							}
							else if (grid[i][1] == 2)
							{
								if (x >= (layerX4 + laneRight - (w >> 1)) && x <= (layerX4 + (laneRight + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 35;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneRight));
									result2[2] = y - (rowY1 + h - 205);
								}
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						if (Assets.sprites[33] != null)
						{
							int w = Assets.sprites[33].getWidth();
							int h = Assets.sprites[33].getHeight();

							if (grid[i][1] == 0)
							{
								if (x >= (layerX5 + laneLeft - (w >> 1)) && x <= (layerX5 + (laneLeft + (w >> 1))) && y >= (rowY0 - (h >> 1))
										&& y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 33;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneLeft));
									// Depth-2 pieces use y − h/8 as the local row.
									result2[2] = y - ((h >> 3));
								}
							}
							else if (grid[i][1] == 1)
							{
								if (x >= (layerX5 + laneMid - (w >> 1)) && x <= (layerX5 + (laneMid + (w >> 1))) && y >= (rowY0 - (h >> 1))
										&& y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 33;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneMid));
									result2[2] = y - ((h >> 3));
								}
							}
							else if (grid[i][1] == 2)
							{
								if (x >= (layerX5 + laneRight - (w >> 1)) && x <= (layerX5 + (laneRight + (w >> 1))) && y >= (rowY0 - (h >> 1))
										&& y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 33;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneRight));
									result2[2] = y - ((h >> 3));
								}
							}
						}
					}
				}
				else if (grid[i][0] == 63 || grid[i][0] == -65)
				{
					if (Assets.sprites[37] != null)
					{
						if (grid[i][2] == 1)
						{
							int w = Assets.sprites[37].getWidth();
							int h = Assets.sprites[37].getHeight();

							if (grid[i][1] == 0)
							{
								if (x >= (layerX4 + laneLeft - (w >> 1)) && x <= (layerX4 + (laneLeft + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 37;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneLeft));
									result2[2] = y - (rowY1 + h - 205);
								}
							}
							else if (grid[i][1] == 1)
							{
								if (x >= (layerX4 + laneMid - (w >> 1)) && x <= (layerX4 + (laneMid + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 37;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneMid));
									result2[2] = y - (rowY1 + h - 205);
								}
							}
							else if (grid[i][1] == 2)
							{
								if (x >= (layerX4 + laneRight - (w >> 1)) && x <= (layerX4 + (laneRight + (w >> 1))) && y >= (rowY1 - (h >> 1))
										&& y <= (rowY1 + (h >> 1)))
								{
									result2[0] = 37;
									result2[1] = ((w >> 1)) + (x - (layerX4 + laneRight));
									result2[2] = y - (rowY1 + h - 205);
								}
							}
						}
						else if (grid[i][2] == 2)
						{
							int w = Assets.sprites[34].getWidth();
							int h = Assets.sprites[34].getHeight();

							if (grid[i][1] == 0)
							{
								if (x >= (layerX5 + laneLeft - (w >> 1)) && x <= (layerX5 + (laneLeft + (w >> 1))) && y >= (rowY0 - (h >> 1))
										&& y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 34;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneLeft));
									result2[2] = y - ((h >> 3));
								}
							}
							else if (grid[i][1] == 1)
							{
								if (x >= (layerX5 + laneMid - (w >> 1)) && x <= (layerX5 + (laneMid + (w >> 1))) && y >= (rowY0 - (h >> 1))
										&& y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 34;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneMid));
									result2[2] = y - ((h >> 3));
								}
							}
							else if (grid[i][1] == 2)
							{
								if (x >= (layerX5 + laneRight - (w >> 1)) && x <= (layerX5 + (laneRight + (w >> 1)))
										&& y >= (rowY0 - (h >> 1)) && y <= (rowY0 + (h >> 1)))
								{
									result2[0] = 34;
									result2[1] = ((w >> 1)) + (x - (layerX5 + laneRight));
									result2[2] = y - ((h >> 3));
								}
							}
						}
					}
				}
				else if (grid[i][0] == 71 || grid[i][0] == -58 || grid[i][0] == 72 || grid[i][0] == -56)
				{
					// Tiles 71 and 72 are tested only at depth 1. Their side lanes are shifted 44
					// pixels toward the centre, as in drawBackground, and a hit is accepted over
					// the sprite's full height below rowY1.
					if (grid[i][2] == 1)
					{
						if (Assets.sprites[29] != null)
						{
							int w = Assets.sprites[29].getWidth();
							int h = Assets.sprites[29].getHeight();

							if (grid[i][1] == 0)
							{
								if (x >= (44 + layerX3 + laneLeft - (w >> 1)) && x <= (44 + layerX3 + (laneLeft + (w >> 1)))
										&& y >= rowY1 && y <= (rowY1 + h))
								{
									result2[0] = 29;
									result2[1] = x - (layerX3 + laneLeft) - 22;
									result2[2] = y - (rowY0 - (h >> 1));
								}
							}
							else if (grid[i][1] == 1)
							{
								if (x >= (layerX3 + laneMid - (w >> 1)) && x <= (layerX3 + (laneMid + (w >> 1))) && y >= rowY1 && y <= (rowY1 + h))
								{
									result2[0] = 29;
									result2[1] = ((w >> 1)) + (x - (layerX3 + laneMid));
									result2[2] = y - (rowY0 - (h >> 1));
								}
							}
							else if (grid[i][1] == 2)
							{
								if (x >= (-44 + layerX3 + laneRight - (w >> 1)) && x <= (-44 + layerX3 + (laneRight + (w >> 1)))
										&& y >= rowY1 && y <= (rowY1 + h))
								{
									result2[0] = 29;
									result2[1] = x - (-44 + layerX3 + laneRight - (w >> 1));
									result2[2] = y - (rowY0 - (h >> 1));
								}
							}
						}
					}
				}
			}

			hitInfo = result2;

			// A pixel is read only when the local position lies inside the sprite's width with a
			// non-negative y. hitAlpha is the top byte of the ARGB value, so 255 means opaque.
			if (hitInfo[0] != -1 && hitInfo[1] < Assets.sprites[hitInfo[0]].getWidth() && hitInfo[1] >= 0 && hitInfo[1]
					< Assets.sprites[hitInfo[0]].getWidth()
					&& hitInfo[2] >= 0)
			{
				paintTile(Assets.sprites[hitInfo[0]], hitInfo[1], hitInfo[2]);
				hitAlpha = hitCache[0] >>> 24;
			}

			boolean hit = false;

			// A 1 × 1 hit test at the shot point.
			if (animal.hitTest(sightX + wobbleX, sightY + wobbleY, 1, 1))
			{
				// Hit.
				if (animalState != 4 && (hitInfo[0] == -1 || hitAlpha < 127))
				{
					int frame = animal.getFrame();
					int step = animal.getFrameStep();
					int hitZone = animal.getHitIndex();

					// Types 0–2 lose one hit. Types 3 and 4 lose two when hitMap at their current
					// frame and step equals the sprite's hit index, so a type-3 animal falls to
					// one head hit or to two body hits.
					if (Progress.lastType <= 2)
					{
						hits--;
					}
					else
					{
						if (hitMap[Progress.lastType][frame][step] == hitZone)
						{
							System.out.println("\u00a1CABEZA!");
							hits -= 2;
						}
						else
						{
							hits--;
						}
					}

					hit = true;

					// State 4 is set before the flee check below, so that check skips a dying
					// animal. Later shots find state 4 and skip this block, so registerShot runs
					// once per hunt.
					if (hits <= 0)
					{
						nextAnimalState = -1;
						animalState = 4;
						Progress.registerShot(Progress.lastType, Progress.lastDist);
					}

					// 0xFFFF0000 is not -1, so after a hit the scenery re-read below is skipped.
					hitCache[0] = 0xFFFF0000;
				}
			}

			// Any shot that leaves the animal alive, hit or not, sends it to state 3. nextAnimalState
			// -1 makes tick() start the state-3 animation on its next pass.
			if (animalState != 3 && animalState != 4)
			{
				nextAnimalState = -1;
				animalState = 3;

				// A miss that startles the animal samples the ground pixel under the sight into
				// hitCache.
				if (hit == false)
				{
					hitCache[0] = updateHoverAlpha();
				}
			}

			// When scenery lies under the shot and hitCache still holds -1, the scenery pixel is
			// read again. Otherwise, on a miss not blocked by opaque scenery, the ground pixel is
			// read.
			if (hitInfo[0] != -1 && hitCache[0] == -1)
			{
				if (hitInfo[1] < Assets.sprites[hitInfo[0]].getWidth() && hitInfo[1] >= 0 && hitInfo[1] < Assets.sprites[hitInfo[0]].getWidth()
						&& hitInfo[2] >= 0)
				{
					paintTile(Assets.sprites[hitInfo[0]], hitInfo[1], hitInfo[2]);
					hitAlpha = hitCache[0] >>> 24;
				}
			}
			else if (animalState != 4 && hit == false && (hitInfo[0] == -1 || hitAlpha < 127))
			{
				hitCache[0] = updateHoverAlpha();
			}
		}
		catch (Exception ex)
		{
			firing = false;
			shooting = false;
		}
	}

	private static void drawSprite(Graphics2 g, int source, int index)
	{
		// Source 0 is band A, drawn once and only for variant 0. Sources 1–4 are bands B–E, tiled
		// across the view from sprite 18, 20, 22 or 26 plus the variant index.
		if (source == 0)
		{
			switch (index)
			{
				case 0:
					g.drawImage(Assets.sprites[17], drawX0, drawY0, 0);
					break;
				default:
					break;
			}
		}
		else
		{
			int drawID = 0;
			int drawX = 0;
			int drawY = 0;

			if (source == 1)
			{
				drawID = index + 18;
				drawX = drawX1;
				drawY = drawY1;
			}
			else if (source == 2)
			{
				drawID = index + 20;
				drawX = drawX2;
				drawY = drawY2;
			}
			else if (source == 3)
			{
				drawID = index + 22;
				drawX = drawX3;
				drawY = drawY3;
			}
			else if (source == 4)
			{
				drawID = index + 26;
				drawX = drawX4;
				drawY = drawY4;
			}

			int w = Assets.sprites[drawID].getWidth();
			int startX;

			// Tiling starts at or left of 0 so the first copy covers the left edge. With width 64,
			// drawX 100 gives 36 → −28 and copies at −28, 36, 100 and 164; drawX −100 gives Java's
			// remainder −36, kept as it is, and copies at −36, 28, 92 and 156.
			if ((startX = drawX % w) > 0)
			{
				startX -= w;
			}

			for (int i = startX; i < 176; i += w)
			{
				g.drawImage(Assets.sprites[drawID], i, drawY, 0);
			}
		}
	}
	//--------------------------------------------------------------------------------------------

	private static void ensureImages()
	{
		// Creates the map image and its buffer only when null, each sized 160 plus two tile widths
		// wide and Progress.bottomY plus two tile heights high. Every exit to state 102 calls this
		// first.
		int w = 160 + (Progress.tileW << 1);
		int h = Progress.bottomY + (Progress.tileH << 1);

		if (Progress.mapImage == null)
		{
			Progress.mapImage = ImageFactory.create(w, h);
		}

		if (Progress.mapBuffer == null)
		{
			Progress.mapBuffer = ImageFactory.create(w, h);
		}
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Option menu ">
	//--------------------------------------------------------------------------------------------
	public static void setMenuOpen(boolean open)
	{
		// open true (menu already open) only starts the slide out. false builds the menu and
		// starts sliding it in.
		if (open)
		{
			menuSlidingIn = false;
		}
		else
		{
			menuOpen = true;
			menuSlidingIn = true;
			// Three items are always present, plus one for vibration, so the count is 3 or 4; the
			// count is then reused as the fill index and ends at the same value.
			menuCount = 2;
			menuCount++;

			if (HuntersCanvas.vibrationSupported)
			{
				menuCount++;
			}

			final short[][] optionIndices = new short[menuCount][];
			final short[] labelIndices = new short[menuCount];

			menuCount = 0;
			optionIndices[menuCount] = Progress.menuTexts[0];
			labelIndices[menuCount] = Progress.menuKeys[0];
			menuCount++;
			optionIndices[menuCount] = Progress.menuTexts[2];
			labelIndices[menuCount] = Progress.menuKeys[2];
			menuCount++;

			if (HuntersCanvas.vibrationSupported)
			{
				optionIndices[menuCount] = Progress.menuTexts[3];
				labelIndices[menuCount] = Progress.menuKeys[3];
				menuCount++;
			}

			optionIndices[menuCount] = Progress.menuTexts[4];
			labelIndices[menuCount] = Progress.menuKeys[4];
			menuCount++;

			// The list is centred on x 88, y 102 and is 154 pixels wide, with rows twice the line
			// height of font 1.
			OptionMenu.setup(HuntersCanvas.strings, optionIndices, labelIndices, HuntersCanvas.strings, (short) -1, (short) 88,
					(short) 102, 0, menuCount, 3, 2, 1, 154, FontManager.getLineHeight(1) << 1);
			// Item 1 shows 0 when sound is on and 1 when it is off; the second-to-last item,
			// vibration, is set the same way.
			OptionMenu.setItemSelection(1, Transitions.soundOn ? 0 : 1);

			if (HuntersCanvas.vibrationSupported)
			{
				OptionMenu.setItemSelection(menuCount - 2, HuntersCanvas.vibrationEnabled ? 0 : 1);
			}
		}
	}

	// </editor-fold>
	private static int[] paintTile(ImageFactory img, int x, int y)
	{
		// Reads one ARGB pixel at (x, y) of img into hitCache[0] and returns that shared array.
		img.getRGB(hitCache, 0, 1, x, y, 1, 1);

		return hitCache;
	}

	//--------------------------------------------------------------------------------------------
	private static void drawBackground(Graphics2 g)
	{
		// Fills the sky colour, then draws band A, the pickups, bands B to E and the flying
		// enemies, and finally the scenery grid with the animal slotted in.
		g.clipRect(0, 0, 176, 205);
		g.setRgb(208, 246, 255);
		g.fillRect(0, 0, 176, 205);

		// The shake continues for as long as the recoil runs; otherwise every layer sits still.
		if (firing)
		{
			if (jitter > 0)
			{
				jitter = HuntersCanvas.randomRange(0, 2);
			}
			else
			{
				jitter = HuntersCanvas.randomRange(-2, 0);
			}
		}
		else
		{
			jitter = 0;
		}

		drawX0 = layerX0 + jitter;
		drawX1 = layerX1 + jitter;
		drawX2 = layerX2 + jitter;
		drawX3 = layerX3 + jitter;
		drawX4 = layerX4 + jitter;
		drawY0 = itemY + jitter;
		drawY1 = lineY + jitter;
		drawY2 = baseY + jitter;
		drawY3 = lowY + jitter;
		drawY4 = groundY + jitter;

		// Any side value still at -1 is chosen on the spot.
		drawSprite(g, 0, sideAValue != -1 ? sideAValue : chooseSideA());
		drawLayer(g, 1);
		drawSprite(g, 1, sideBValue != -1 ? sideBValue : chooseSideB());
		drawSprite(g, 2, sideCValue != -1 ? sideCValue : chooseSideC());
		drawSprite(g, 3, sideDValue != -1 ? sideDValue : chooseSideD());
		drawSprite(g, 4, sideEValue != -1 ? sideEValue : chooseSideE());
		drawLayer(g, 0);

		Graphics2 gr = g;
		// The scenery offsets x1–x4 come from layerX2–layerX5; which one a piece uses depends on
		// its tile and depth.
		int x1 = layerX2 + jitter;
		int x2 = layerX3 + jitter;
		int x3 = layerX4 + jitter;
		int x4 = layerX5 + jitter;
		// shad starts at lineY plus jitter. A depth-0 tile 60 sets it to itemY, without jitter,
		// for that piece and for every depth-0 piece after it in this frame.
		int shad = rowY2 + jitter;
		int row = rowY0 + jitter;

		for (int i = 0; i < grid.length; i++)
		{
			// The animal is drawn between the first and second row of scenery.
			if (i == 3)
			{
				animal.draw(gr);
			}

			switch (grid[i][0])
			{
				case 60:
				case -68:
					if (grid[i][2] == 0)
					{
						shad = itemY;

						if (Assets.sprites[40] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[40], x1 + laneLeft - (Assets.sprites[40].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[40], x1 + laneMid - (Assets.sprites[40].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[40], x1 + laneRight - (Assets.sprites[40].getWidth() >> 1), shad, 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[39] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[39], x2 + laneLeft - (Assets.sprites[39].getWidth() >> 1),
										rowY1 - (Assets.sprites[39].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[39], x2 + laneMid - (Assets.sprites[39].getWidth() >> 1),
										rowY1 - (Assets.sprites[39].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[39], x2 + laneRight - (Assets.sprites[39].getWidth() >> 1),
										rowY1 - (Assets.sprites[39].getHeight() >> 1), 0);
							}
						}
					}
					break;
				case 61:
				case -67:
					if (grid[i][2] == 0)
					{
						if (Assets.sprites[36] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[36], x1 + laneLeft - (Assets.sprites[36].getWidth() >> 1),
										shad - (Assets.sprites[36].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[36], x1 + laneMid - (Assets.sprites[36].getWidth() >> 1),
										shad - (Assets.sprites[36].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[36], x1 + laneRight - (Assets.sprites[36].getWidth() >> 1),
										shad - (Assets.sprites[36].getHeight() >> 1), 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[35] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[35], x3 + laneLeft - (Assets.sprites[35].getWidth() >> 1),
										rowY1 - (Assets.sprites[35].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[35], x3 + laneMid - (Assets.sprites[35].getWidth() >> 1),
										rowY1 - (Assets.sprites[35].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[35], x3 + laneRight - (Assets.sprites[35].getWidth() >> 1),
										rowY1 - (Assets.sprites[35].getHeight() >> 1), 0);
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						// Centred vertically on y 102 by the sprite's half height.
						int dy = 102 - Assets.sprites[33].getHalfHeight() + jitter;

						if (Assets.sprites[33] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[33], x4 + laneLeft - (Assets.sprites[33].getWidth() >> 1), dy, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[33], x4 + laneMid - (Assets.sprites[33].getWidth() >> 1), dy, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[33], x4 + laneRight - (Assets.sprites[33].getWidth() >> 1), dy, 0);
							}
						}
					}
					break;
				case 62:
				case -66:
					if (grid[i][2] == 0)
					{
						if (Assets.sprites[31] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[31], x1 + laneLeft - (Assets.sprites[31].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[31], x1 + laneMid - (Assets.sprites[31].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[31], x1 + laneRight - (Assets.sprites[31].getWidth() >> 1), shad, 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[31] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[31], x2 + laneLeft - (Assets.sprites[31].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[31], x2 + laneMid - (Assets.sprites[31].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[31], x2 + laneRight - (Assets.sprites[31].getWidth() >> 1), rowY1, 0);
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						if (Assets.sprites[32] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[32], x3 + laneLeft - (Assets.sprites[32].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[32], x3 + laneMid - (Assets.sprites[32].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[32], x3 + laneRight - (Assets.sprites[32].getWidth() >> 1), row, 0);
							}
						}
					}
					break;
				case 63:
				case -65:
					if (grid[i][2] == 0)
					{
						if (Assets.sprites[38] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[38], x1 + laneLeft - (Assets.sprites[38].getWidth() >> 1),
										shad - (Assets.sprites[38].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[38], x1 + laneMid - (Assets.sprites[38].getWidth() >> 1),
										shad - (Assets.sprites[38].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[38], x1 + laneRight - (Assets.sprites[38].getWidth() >> 1),
										shad - (Assets.sprites[38].getHeight() >> 1), 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[37] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[37], x3 + laneLeft - (Assets.sprites[37].getWidth() >> 1),
										rowY1 - (Assets.sprites[37].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[37], x3 + laneMid - (Assets.sprites[37].getWidth() >> 1),
										rowY1 - (Assets.sprites[37].getHeight() >> 1), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[37], x3 + laneRight - (Assets.sprites[37].getWidth() >> 1),
										rowY1 - (Assets.sprites[37].getHeight() >> 1), 0);
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						if (Assets.sprites[34] != null)
						{
							if (grid[i][1] == 0)
							{
								// Sprite 34 sits half its height plus a sixteenth of its height
								// above rowY0.
								gr.drawImage(Assets.sprites[34], x4 + laneLeft - (Assets.sprites[34].getWidth() >> 1),
										row - ((Assets.sprites[34].getHeight() >> 1) + (Assets.sprites[34].getHeight() >> 4)), 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[34], x4 + laneMid - (Assets.sprites[34].getWidth() >> 1),
										row - ((Assets.sprites[34].getHeight() >> 1) + (Assets.sprites[34].getHeight() >> 4)), 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[34], x4 + laneRight - (Assets.sprites[34].getWidth() >> 1),
										row - ((Assets.sprites[34].getHeight() >> 1) + (Assets.sprites[34].getHeight() >> 4)), 0);
							}
						}
					}
					break;
				case 71:
				case -58:
					if (grid[i][2] == 0)
					{
						if (Assets.sprites[28] != null)
						{
							if (grid[i][1] == 0)
							{
								// Tiles 71 and 72 draw the same sprites, with the side lanes
								// pulled 44 pixels toward the middle.
								gr.drawImage(Assets.sprites[28], x1 + 44 + laneLeft - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[28], x1 + laneMid - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[28], x1 - 44 + laneRight - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[29] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[29], x2 + 44 + laneLeft - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[29], x2 + laneMid - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[29], x2 - 44 + laneRight - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						if (Assets.sprites[30] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[30], x3 + 44 + laneLeft - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[30], x3 + laneMid - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[30], x3 - 44 + laneRight - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
						}
					}
					break;
				case 72:
				case -56:
					if (grid[i][2] == 0)
					{
						if (Assets.sprites[28] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[28], x1 + 44 + laneLeft - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[28], x1 + laneMid - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[28], x1 - 44 + laneRight - (Assets.sprites[28].getWidth() >> 1), shad, 0);
							}
						}
					}
					else if (grid[i][2] == 1)
					{
						if (Assets.sprites[29] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[29], x2 + 44 + laneLeft - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[29], x2 + laneMid - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[29], x2 - 44 + laneRight - (Assets.sprites[29].getWidth() >> 1), rowY1, 0);
							}
						}
					}
					else if (grid[i][2] == 2)
					{
						if (Assets.sprites[30] != null)
						{
							if (grid[i][1] == 0)
							{
								gr.drawImage(Assets.sprites[30], x3 + 44 + laneLeft - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 1)
							{
								gr.drawImage(Assets.sprites[30], x3 + laneMid - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
							else if (grid[i][1] == 2)
							{
								gr.drawImage(Assets.sprites[30], x3 - 44 + laneRight - (Assets.sprites[30].getWidth() >> 1), row, 0);
							}
						}
					}
					break;
				default:
					break;
			}
		}
	}

	//--------------------------------------------------------------------------------------------

	private static void moveLayers()
	{
		// Horizontal keys first bring the crosshair back to centre, then scroll the scene, and,
		// once layerX2 reaches ±176, push the crosshair past centre. Each step is taken before the
		// limits are checked again, so sightX can pass 88 or a screen edge by up to one step.
		if (Screen.moveLeft)
		{
			if (sightX > 88)
			{
				sightX -= speed;
			}
			else if (layerX2 < 176)
			{
				// Vamos a mover todo el fondo hacia la izquierda.
				layerX0 += speed + (speed / 3);
				// Each layer shifts by its own share of speed for parallax, while the animal,
				// enemies and pickups shift by the full speed, like layerX2.
				layerX1 += speed + (speed / 4);
				layerX2 += speed;
				layerX3 += speed - (speed / 4);
				layerX4 += speed - (speed / 3);
				layerX5 += speed - (speed / 2);
				animal.setOffsetX(animal.getOffsetX() + speed);

				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i][0] += speed;
				}

				for (int i = 0; i < pickups.length; i++)
				{
					pickups[i][0] += speed;
				}
			}
			else if (sightX <= 88 && sightX > 0 && layerX2 >= 176)
			{
				// Beyond the scroll limit, the crosshair moves speed + 2 (9 >> 2) per tick until
				// sightX is no longer positive.
				sightX -= speed + (speedTable[2][1] >> 2);
			}
		}
		else if (Screen.moveRight)
		{
			if (sightX < 88)
			{
				sightX += speed;
			}
			else if (layerX2 > -176)
			{
				// Vamos a mover todo el fondo hacia la derecha.
				layerX0 -= speed + (speed / 3);
				layerX1 -= speed + (speed / 4);
				layerX2 -= speed;
				layerX3 -= speed - (speed / 4);
				layerX4 -= speed - (speed / 3);
				layerX5 -= speed - (speed / 2);
				animal.setOffsetX(animal.getOffsetX() - speed);

				for (int i = 0; i < enemies.length; i++)
				{
					enemies[i][0] -= speed;
				}

				for (int i = 0; i < pickups.length; i++)
				{
					pickups[i][0] -= speed;
				}
			}
			else if (sightX >= 88 && sightX < 176 && layerX2 <= -176)
			{
				sightX += speed + (speedTable[2][1] >> 2);
			}
		}

		// Vertical motion stays between the height of sprite 15 at the top and 205 at the bottom,
		// with the limit checked before each step.
		if (Screen.moveUp)
		{
			if (sightY > Assets.sprites[15].getHeight())
			{
				sightY -= speed;
			}
		}
		else if (Screen.moveDown)
		{
			if (sightY < 205)
			{
				sightY += speed;
			}
		}
	}

	//--------------------------------------------------------------------------------------------
	private static int chooseSideA()
	{
		// Facing 1 or 2 selects 1, for which drawSprite draws nothing in band A; facing 3 or 4
		// selects 0. Facing 0 returns the value unchanged.
		switch (facing)
		{
			case 1:
			{
				sideAValue = 1;
			}
			break;

			case 2:
			{
				sideAValue = 1;
			}
			break;

			case 3:
			{
				sideAValue = 0;
			}
			break;
			case 4:
			{
				sideAValue = 0;
			}
			break;
			default:
				break;
		}

		return sideAValue;
	}

	private static int chooseSideB()
	{
		// Looks two and three cells ahead of the board cell on map layers 1 and 2. A tile in 51–60
		// in either cell selects 0; failing that, one in 26–50 selects 1, which is also the
		// fallback. Each range is matched on the stored value and on value + 128.
		switch (facing)
		{
			case 1:
				// For facing 1, ahead means rows gridRow−2 and gridRow−3; negative rows are
				// skipped.
				for (int i = gridRow - 2; i > gridRow - 4; i--)
				{
					if (i >= 0)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 51 && Progress.mapTiles[1][i][gridCol] < 61)
								|| (Progress.mapTiles[2][i][gridCol] >= 51 && Progress.mapTiles[2][i][gridCol] < 61)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 51 && Progress.mapTiles[1][i][gridCol] + 128 < 61)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 51 && Progress.mapTiles[2][i][gridCol] + 128 < 61))
						{
							sideBValue = 0;
							return sideBValue;
						}
					}
				}

				for (int i = gridRow - 2; i > gridRow - 4; i--)
				{
					if (i >= 0)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 51)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 51)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 51)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 51))
						{
							sideBValue = 1;
							return sideBValue;
						}
					}
				}
				break;

			case 2:
				for (int i = gridRow + 2; i < gridRow + 4; i++)
				{
					if (i < Progress.mapTiles[0].length)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 51 && Progress.mapTiles[1][i][gridCol] < 61)
								|| (Progress.mapTiles[2][i][gridCol] >= 51 && Progress.mapTiles[2][i][gridCol] < 61)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 51 && Progress.mapTiles[1][i][gridCol] + 128 < 61)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 51 && Progress.mapTiles[2][i][gridCol] + 128 < 61))
						{
							sideBValue = 0;
							return sideBValue;
						}
					}
				}

				for (int i = gridRow + 2; i < gridRow + 4; i++)
				{
					if (i < Progress.mapTiles[0].length)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 51)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 51)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 51)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 51))
						{
							sideBValue = 1;
							return sideBValue;
						}
					}
				}
				break;

			// For facing 3 and 4, the column changes and gridRow stays fixed.
			case 3:
				for (int j = gridCol - 2; j > gridCol - 4; j--)
				{
					if (j >= 0)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 51 && Progress.mapTiles[1][gridRow][j] < 61)
								|| (Progress.mapTiles[2][gridRow][j] >= 51 && Progress.mapTiles[2][gridRow][j] < 61)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 51 && Progress.mapTiles[1][gridRow][j] + 128 < 61)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 51 && Progress.mapTiles[2][gridRow][j] + 128 < 61))
						{
							sideBValue = 0;
							return sideBValue;
						}
					}
				}

				for (int j = gridCol - 2; j > gridCol - 4; j--)
				{
					if (j >= 0)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 51)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 51)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 51)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 51))
						{
							sideBValue = 1;
							return sideBValue;
						}
					}
				}
				break;

			case 4:
				for (int j = gridCol + 2; j < gridCol + 4; j++)
				{
					if (j < Progress.mapTiles[0][0].length)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 51 && Progress.mapTiles[1][gridRow][j] < 61)
								|| (Progress.mapTiles[2][gridRow][j] >= 51 && Progress.mapTiles[2][gridRow][j] < 61)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 51 && Progress.mapTiles[1][gridRow][j] + 128 < 61)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 51 && Progress.mapTiles[2][gridRow][j] + 128 < 61))
						{
							sideBValue = 0;
							return sideBValue;
						}
					}
				}

				for (int j = gridCol + 2; j < gridCol + 4; j++)
				{
					if (j < Progress.mapTiles[0][0].length)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 51)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 51)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 51)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 51))
						{
							sideBValue = 1;
							return sideBValue;
						}
					}
				}
				break;

			default:
				break;
		}

		sideBValue = 1;
		return sideBValue;
	}

	private static int chooseSideC()
	{
		// Checks the same two cells as band B, nearest first: the first one holding a tile in
		// 26–34 gives 0, or in 35–43 gives 1; the fallback is 1.
		switch (facing)
		{
			case 1:
				for (int i = gridRow - 2; i > gridRow - 4; i--)
				{
					if (i >= 0)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 35)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 35)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 35)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 35))
						{
							sideCValue = 0;
							return sideCValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 35 && Progress.mapTiles[1][i][gridCol] < 44)
								|| (Progress.mapTiles[2][i][gridCol] >= 35 && Progress.mapTiles[2][i][gridCol] < 44)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 35 && Progress.mapTiles[1][i][gridCol] + 128 < 44)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 35 && Progress.mapTiles[2][i][gridCol] + 128 < 44))
						{
							sideCValue = 1;
							return sideCValue;
						}
					}
				}
				break;

			case 2:
				for (int i = gridRow + 2; i < gridRow + 4; i++)
				{
					if (i < Progress.mapTiles[0].length)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 35)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 35)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 35)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 35))
						{
							sideCValue = 0;
							return sideCValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 35 && Progress.mapTiles[1][i][gridCol] < 44)
								|| (Progress.mapTiles[2][i][gridCol] >= 35 && Progress.mapTiles[2][i][gridCol] < 44)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 35 && Progress.mapTiles[1][i][gridCol] + 128 < 44)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 35 && Progress.mapTiles[2][i][gridCol] + 128 < 44))
						{
							sideCValue = 1;
							return sideCValue;
						}
					}
				}
				break;

			case 3:
				for (int j = gridCol - 2; j > gridCol - 4; j--)
				{
					if (j >= 0)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 35)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 35)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 35)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 35))
						{
							sideCValue = 0;
							return sideCValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 35 && Progress.mapTiles[1][gridRow][j] < 44)
								|| (Progress.mapTiles[2][gridRow][j] >= 35 && Progress.mapTiles[2][gridRow][j] < 44)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 35 && Progress.mapTiles[1][gridRow][j] + 128 < 44)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 35 && Progress.mapTiles[2][gridRow][j] + 128 < 44))
						{
							sideCValue = 1;
							return sideCValue;
						}
					}
				}
				break;

			case 4:
				for (int j = gridCol + 2; j < gridCol + 4; j++)
				{
					if (j < Progress.mapTiles[0][0].length)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 35)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 35)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 35)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 35))
						{
							sideCValue = 0;
							return sideCValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 35 && Progress.mapTiles[1][gridRow][j] < 44)
								|| (Progress.mapTiles[2][gridRow][j] >= 35 && Progress.mapTiles[2][gridRow][j] < 44)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 35 && Progress.mapTiles[1][gridRow][j] + 128 < 44)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 35 && Progress.mapTiles[2][gridRow][j] + 128 < 44))
						{
							sideCValue = 1;
							return sideCValue;
						}
					}
				}
				break;

			default:
				break;
		}

		sideCValue = 1;
		return sideCValue;
	}

	private static int chooseSideD()
	{
		// Scans the board cell and the three cells ahead. A tile in 9–17 in any of them selects 1;
		// otherwise the nearest cell with a tile in 26–34, 35–43 or 44–50 selects 0, 2 or 3, and
		// the fallback is 0.
		switch (facing)
		{
			case 1:
				for (int i = gridRow; i > gridRow - 4; i--)
				{
					if (i >= 0)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 9 && Progress.mapTiles[1][i][gridCol] < 18)
								|| (Progress.mapTiles[2][i][gridCol] >= 9 && Progress.mapTiles[2][i][gridCol] < 18)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 9 && Progress.mapTiles[1][i][gridCol] + 128 < 18)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 9 && Progress.mapTiles[2][i][gridCol] + 128 < 18))
						{
							sideDValue = 1;
							return sideDValue;
						}
					}
				}

				for (int i = gridRow; i > gridRow - 4; i--)
				{
					if (i >= 0)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 35)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 35)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 35)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 35))
						{
							sideDValue = 0;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 35 && Progress.mapTiles[1][i][gridCol] < 44)
								|| (Progress.mapTiles[2][i][gridCol] >= 35 && Progress.mapTiles[2][i][gridCol] < 44)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 35 && Progress.mapTiles[1][i][gridCol] + 128 < 44)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 35 && Progress.mapTiles[2][i][gridCol] + 128 < 44))
						{
							sideDValue = 2;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 44 && Progress.mapTiles[1][i][gridCol] < 51)
								|| (Progress.mapTiles[2][i][gridCol] >= 44 && Progress.mapTiles[2][i][gridCol] < 51)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 44 && Progress.mapTiles[1][i][gridCol] + 128 < 51)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 44 && Progress.mapTiles[2][i][gridCol] + 128 < 51))
						{
							sideDValue = 3;
							return sideDValue;
						}
					}
				}
				break;

			case 2:
				for (int i = gridRow; i < gridRow + 4; i++)
				{
					if (i < Progress.mapTiles[0].length)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 9 && Progress.mapTiles[1][i][gridCol] < 18)
								|| (Progress.mapTiles[2][i][gridCol] >= 9 && Progress.mapTiles[2][i][gridCol] < 18)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 9 && Progress.mapTiles[1][i][gridCol] + 128 < 18)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 9 && Progress.mapTiles[2][i][gridCol] + 128 < 18))
						{
							sideDValue = 1;
							return sideDValue;
						}
					}
				}

				for (int i = gridRow; i < gridRow + 4; i++)
				{
					if (i < Progress.mapTiles[0].length)
					{
						if ((Progress.mapTiles[1][i][gridCol] >= 26 && Progress.mapTiles[1][i][gridCol] < 35)
								|| (Progress.mapTiles[2][i][gridCol] >= 26 && Progress.mapTiles[2][i][gridCol] < 35)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 26 && Progress.mapTiles[1][i][gridCol] + 128 < 35)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 26 && Progress.mapTiles[2][i][gridCol] + 128 < 35))
						{
							sideDValue = 0;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 35 && Progress.mapTiles[1][i][gridCol] < 44)
								|| (Progress.mapTiles[2][i][gridCol] >= 35 && Progress.mapTiles[2][i][gridCol] < 44)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 35 && Progress.mapTiles[1][i][gridCol] + 128 < 44)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 35 && Progress.mapTiles[2][i][gridCol] + 128 < 44))
						{
							sideDValue = 2;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][i][gridCol] >= 44 && Progress.mapTiles[1][i][gridCol] < 51)
								|| (Progress.mapTiles[2][i][gridCol] >= 44 && Progress.mapTiles[2][i][gridCol] < 51)
								|| (Progress.mapTiles[1][i][gridCol] + 128 >= 44 && Progress.mapTiles[1][i][gridCol] + 128 < 51)
								|| (Progress.mapTiles[2][i][gridCol] + 128 >= 44 && Progress.mapTiles[2][i][gridCol] + 128 < 51))
						{
							sideDValue = 3;
							return sideDValue;
						}
					}
				}
				break;

			case 3:
				for (int j = gridCol; j > gridCol - 4; j--)
				{
					if (j >= 0)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 9 && Progress.mapTiles[1][gridRow][j] < 18)
								|| (Progress.mapTiles[2][gridRow][j] >= 9 && Progress.mapTiles[2][gridRow][j] < 18)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 9 && Progress.mapTiles[1][gridRow][j] + 128 < 18)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 9 && Progress.mapTiles[2][gridRow][j] + 128 < 18))
						{
							sideDValue = 1;
							return sideDValue;
						}
					}
				}

				for (int j = gridCol; j > gridCol - 4; j--)
				{
					if (j >= 0)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 35)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 35)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 35)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 35))
						{
							sideDValue = 0;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 35 && Progress.mapTiles[1][gridRow][j] < 44)
								|| (Progress.mapTiles[2][gridRow][j] >= 35 && Progress.mapTiles[2][gridRow][j] < 44)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 35 && Progress.mapTiles[1][gridRow][j] + 128 < 44)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 35 && Progress.mapTiles[2][gridRow][j] + 128 < 44))
						{
							sideDValue = 2;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 44 && Progress.mapTiles[1][gridRow][j] < 51)
								|| (Progress.mapTiles[2][gridRow][j] >= 44 && Progress.mapTiles[2][gridRow][j] < 51)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 44 && Progress.mapTiles[1][gridRow][j] + 128 < 51)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 44 && Progress.mapTiles[2][gridRow][j] + 128 < 51))
						{
							sideDValue = 3;
							return sideDValue;
						}
					}
				}
				break;

			case 4:
				for (int j = gridCol; j < gridCol + 4; j++)
				{
					if (j < Progress.mapTiles[0][0].length)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 9 && Progress.mapTiles[1][gridRow][j] < 18)
								|| (Progress.mapTiles[2][gridRow][j] >= 9 && Progress.mapTiles[2][gridRow][j] < 18)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 9 && Progress.mapTiles[1][gridRow][j] + 128 < 18)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 9 && Progress.mapTiles[2][gridRow][j] + 128 < 18))
						{
							sideDValue = 1;
							return sideDValue;
						}
					}
				}

				for (int j = gridCol; j < gridCol + 4; j++)
				{
					if (j < Progress.mapTiles[0][0].length)
					{
						if ((Progress.mapTiles[1][gridRow][j] >= 26 && Progress.mapTiles[1][gridRow][j] < 35)
								|| (Progress.mapTiles[2][gridRow][j] >= 26 && Progress.mapTiles[2][gridRow][j] < 35)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 26 && Progress.mapTiles[1][gridRow][j] + 128 < 35)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 26 && Progress.mapTiles[2][gridRow][j] + 128 < 35))
						{
							sideDValue = 0;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 35 && Progress.mapTiles[1][gridRow][j] < 44)
								|| (Progress.mapTiles[2][gridRow][j] >= 35 && Progress.mapTiles[2][gridRow][j] < 44)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 35 && Progress.mapTiles[1][gridRow][j] + 128 < 44)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 35 && Progress.mapTiles[2][gridRow][j] + 128 < 44))
						{
							sideDValue = 2;
							return sideDValue;
						}
						else if ((Progress.mapTiles[1][gridRow][j] >= 44 && Progress.mapTiles[1][gridRow][j] < 51)
								|| (Progress.mapTiles[2][gridRow][j] >= 44 && Progress.mapTiles[2][gridRow][j] < 51)
								|| (Progress.mapTiles[1][gridRow][j] + 128 >= 44 && Progress.mapTiles[1][gridRow][j] + 128 < 51)
								|| (Progress.mapTiles[2][gridRow][j] + 128 >= 44 && Progress.mapTiles[2][gridRow][j] + 128 < 51))
						{
							sideDValue = 3;
							return sideDValue;
						}
					}
				}
				break;

			default:
				break;
		}

		sideDValue = 0;
		return sideDValue;
	}

	private static int chooseSideE()
	{
		// Only the board cell itself counts: a tile in 35–43 selects 1, and every other case
		// selects 0.
		if ((Progress.mapTiles[1][gridRow][gridCol] >= 26 && Progress.mapTiles[1][gridRow][gridCol] < 35)
				|| (Progress.mapTiles[2][gridRow][gridCol] >= 26 && Progress.mapTiles[2][gridRow][gridCol] < 35)
				|| (Progress.mapTiles[1][gridRow][gridCol] + 128 >= 26 && Progress.mapTiles[1][gridRow][gridCol] + 128 < 35)
				|| (Progress.mapTiles[2][gridRow][gridCol] + 128 >= 26 && Progress.mapTiles[2][gridRow][gridCol] + 128 < 35))
		{
			sideEValue = 0;
			return sideEValue;
		}
		else if ((Progress.mapTiles[1][gridRow][gridCol] >= 35 && Progress.mapTiles[1][gridRow][gridCol] < 44)
				|| (Progress.mapTiles[2][gridRow][gridCol] >= 35 && Progress.mapTiles[2][gridRow][gridCol] < 44)
				|| (Progress.mapTiles[1][gridRow][gridCol] + 128 >= 35 && Progress.mapTiles[1][gridRow][gridCol] + 128 < 44)
				|| (Progress.mapTiles[2][gridRow][gridCol] + 128 >= 35 && Progress.mapTiles[2][gridRow][gridCol] + 128 < 44))
		{
			sideEValue = 1;
			return sideEValue;
		}
		else if ((Progress.mapTiles[1][gridRow][gridCol] >= 44 && Progress.mapTiles[1][gridRow][gridCol] < 51)
				|| (Progress.mapTiles[2][gridRow][gridCol] >= 44 && Progress.mapTiles[2][gridRow][gridCol] < 51)
				|| (Progress.mapTiles[1][gridRow][gridCol] + 128 >= 44 && Progress.mapTiles[1][gridRow][gridCol] + 128 < 51)
				|| (Progress.mapTiles[2][gridRow][gridCol] + 128 >= 44 && Progress.mapTiles[2][gridRow][gridCol] + 128 < 51))
		{
			sideEValue = 0;
			return sideEValue;
		}

		sideEValue = 0;
		return sideEValue;
	}

	// Reads the pixel of the ground layer under the crosshair; -1 when it is above the ground layers
	private static int updateHoverAlpha()
	{
		// Samples column 88 of band D or E at the crosshair's height within that band; the column
		// is fixed and does not follow sightX or scrolling. If the band sprite is missing,
		// hitCache[0] is returned as it was.
		int pickY = sightY + wobbleY;
		if (pickY >= lowY && pickY < groundY)
		{
			if (sideDValue == 0)
			{
				if (Assets.sprites[22] != null)
				{
					paintTile(Assets.sprites[22], 88, pickY - lowY);
				}
			}
			else if (sideDValue == 1)
			{
				if (Assets.sprites[23] != null)
				{
					paintTile(Assets.sprites[23], 88, pickY - lowY);
				}
			}
			else if (sideDValue == 2)
			{
				if (Assets.sprites[24] != null)
				{
					paintTile(Assets.sprites[24], 88, pickY - lowY);
				}
			}
			else if (sideDValue == 3)
			{
				if (Assets.sprites[25] != null)
				{
					paintTile(Assets.sprites[25], 88, pickY - lowY);
				}
			}
			return hitCache[0];
		}
		else if (pickY >= groundY && pickY < 205)
		{
			if (sideEValue == 0)
			{
				if (Assets.sprites[26] != null)
				{
					paintTile(Assets.sprites[26], 88, pickY - groundY);
				}
			}
			else if (sideEValue == 1)
			{
				if (Assets.sprites[27] != null)
				{
					paintTile(Assets.sprites[27], 88, pickY - groundY);
				}
			}
			return hitCache[0];
		}
		// Reached when the crosshair is above band D, or at y 205 or below.
		return -1;
	}
}
