/*
 * Exercises StageMap directly: enterStage picks the stage's start node and returns a fresh copy of
 * its table, and hitTestNode finds exits only where the node has them. startTransition and
 * beginPlayerMove move to the neighbour once and place the hero, and hitTestCrystal reports the
 * crystal or portal only under set conditions.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The stage map: entering a stage, exits and the moves they make, the crystal and portal gate. */
public class StageMapRulesTest {

	@Test
	public void enterStageStartsAtItsNodeWithACopyOfItsTable() {
		Host.start();
		StageMap map = new StageMap();
		byte[][] nodes = map.enterStage(1);
		assertEquals(0, StageMap.currentStage);
		assertEquals(6, StageMap.selectedNode);
		assertSame(StageMap.stageLabels[0], map.stageNames);
		assertNotSame(map.stage1Nodes, nodes);
		assertTrue(Arrays.deepEquals(map.stage1Nodes, nodes));
		// Changing the returned copy leaves the stored table at 1, so each call hands back a new
		// copy.
		nodes[4][5] = 3;
		assertEquals(1, map.enterStage(1)[4][5]);
		// Stage numbers are one-based: enterStage(10) sets currentStage 9 and starts at node 24 of
		// 49.
		nodes = map.enterStage(10);
		assertEquals(9, StageMap.currentStage);
		assertEquals(24, StageMap.selectedNode);
		assertEquals(49, nodes.length);
	}

	@Test
	public void exitsAreHitOnlyWhereTheNodeHasThem() {
		Host.start();
		StageMap map = new StageMap();
		map.nodeStates = map.enterStage(1);
		StageMap.mapX = 0;
		assertEquals(0, map.hitTestNode(452, 216, 1, 1));
		assertEquals(-1, map.hitTestNode(441, 216, 11, 6));
		assertEquals(-1, map.hitTestNode(233, 269, 11, 6));
		assertEquals(3, map.hitTestNode(233, 173, 11, 6));
		assertEquals(-1, map.hitTestNode(14, 216, 11, 6));
		// With mapX at -240 the same exit is hit at x 212, which is 452 - 240, so hit tests apply
		// the mapX offset.
		StageMap.mapX = -240;
		assertEquals(0, map.hitTestNode(212, 216, 1, 1));
	}

	@Test
	public void eachExitMovesToItsNeighbourAndPlacesTheHeroOpposite() {
		Host.start();
		StageMap map = new StageMap();
		map.nodeStates = map.enterStage(1);
		BattleScreen hero = new BattleScreen();
		// Each row holds the node, mapX, hero x, hero y and transition style for exit types 0 to 3
		// from node 4; for example, type 0 leads to node 5 with style 1 and the hero at 64, 225.
		int[][] expected = {
			{5, 0, 64, 225, 1},
			{7, -120, 118, 194, 0},
			{3, -240, 173, 225, 1},
			{1, -120, 118, 255, 0},
		};
		for (int type = 0; type < 4; type++) {
			StageMap.selectedNode = 4;
			GameCanvas.nextState = GameCanvas.MODE_ROOM;
			hero.state = 1;
			map.startTransition(type);
			assertEquals(GameCanvas.MODE_ROOM_CHANGE, GameCanvas.nextState);
			assertEquals(GameCanvas.MODE_ROOM, GameCanvas.savedState);
			assertEquals(expected[type][4], map.transitionStyle);
			Host.draw(() -> map.beginPlayerMove(hero));
			assertEquals(expected[type][0], StageMap.selectedNode);
			assertEquals(expected[type][1], StageMap.mapX);
			assertEquals(expected[type][2], hero.posX);
			assertEquals(expected[type][3], hero.posY);
			assertEquals(0, hero.state);
			// A second beginPlayerMove must not move again, and updateTransition then returns 0
			// for three frames.
			map.beginPlayerMove(hero);
			assertEquals(expected[type][0], StageMap.selectedNode);
			for (int frame = 0; frame < 3; frame++) {
				assertEquals(0, map.updateTransition(false));
			}
		}
		GameCanvas.nextState = 0;
		GameCanvas.savedState = -1;
	}

	@Test
	public void crystalAndPortalShowOnceTheRoomIsClearedOrTheStagePassed() {
		Host.start();
		StageMap map = new StageMap();
		map.nodeStates = map.enterStage(1);
		StageMap.mapX = 0;
		StageMap.highestStage = 0;
		StageMap.selectedNode = 4;
		assertEquals(-1, map.hitTestCrystal(233, 216, 11, 6));
		// The same point yields -1, 4 or 5 depending on highestStage and the node's columns 5 and
		// 6, while a point 11 pixels to the left yields nothing.
		StageMap.highestStage = 1;
		assertEquals(5, map.hitTestCrystal(233, 216, 11, 6));
		assertEquals(-1, map.hitTestCrystal(222, 216, 11, 6));
		StageMap.highestStage = 0;
		StageMap.selectedNode = 1;
		map.nodeStates[1][6] = 1;
		assertEquals(4, map.hitTestCrystal(233, 216, 11, 6));
		map.nodeStates[1][5] = 1;
		assertEquals(5, map.hitTestCrystal(233, 216, 11, 6));
	}
}
