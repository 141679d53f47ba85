/*
 * Checks engine rules on hands built from short text specs. assertFinishes analyses a Hand with a
 * given joker, lets DecisionMaker pick a discard, and requires 14 grouped tiles and a hand that
 * counts as finished; computerDiscard returns just that discard. Game.discardedTileList is a
 * static pile that DecisionMaker and Group read, so it is replaced with an empty list before every
 * test, and one test fills it to mark tiles as gone. Further tests cover jokers taking different
 * needed tiles, comment templates, taking a fake joker and keeping the joker through a shake.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Game rules through the engine as the game calls it: a computer's hand is analysed and
 * discards as ComputerPlayer does, and the human's hand is shaken as OkeyGameScreen.onShake does.
 */
public class EngineRulesTest {

	/**
	 * Black 3, the joker for every hand that is not given its own.
	 */
	private static final Tile JOKER = t("K3");

	@Before
	public void emptyPile() {
		// A new list, so that discards added by one test cannot change another test's decisions.
		Game.discardedTileList = new ArrayList<Tile>();
	}

	/**
	 * Hand analysis must finish within 10 s for each of these hands.
	 */
	@Test(timeout = 10000)
	public void computerFinishesWhenJokersCompleteItsGroups() {
		assertFinishes("spare joker joins a three-tile set", JOKER,
				"R1 B1 O1 R5 B5 O5 R8 B8 O8 K8 R11 B11 O11 J K13");
		assertFinishes("joker fills red 10, 11, _, 13", JOKER, "R10 R11 R13 J B1-5 K1-5 O7");
		assertFinishes("second joker fills blue 5, _, 7", t("B12"), "R1 R3 B5 B7 J J O1-4 K8-11 O12");
		assertFinishes("wrapped run 11-1 does not take 3", JOKER, "R11-13 R1 R3 J B1-5 K1-4");
		assertFinishes("joker fills red 3, _, 5, 6 beside a red 1 and 3", JOKER, "R1 R3 R5 R6 J B2-4 O5-7 K9-12");
		assertFinishes("black 5 of a red-black pair also starts black 5, _, 7, 8", JOKER, "K5-9 K5 K7 K8 R5 O7-10 J J");
	}

	@Test
	public void computerFinishesWithFifteenGroupedTiles() {
		assertFinishes("a four-tile group gives up a tile", JOKER, "R1-4 B6-8 O9-12 K1-4");
		// Fourteen red tiles and two jokers: a single red 1 begins the run but must not also end
		// it after 13.
		assertFinishes("a single red 1 opens red 1-13 and does not close it too", JOKER, "R1-13 J J");
		assertFinishes("starter with two spare jokers", JOKER,
				"R1 B1 O1 R5 B5 O5 R8 B8 O8 K8 R11 B11 O11 J J");
	}

	@Test
	public void computerDiscardsTheTileWithFewestLiveNeeds() {
		assertEquals("red 6 waits on red 5", t("K10"), computerDiscard("R4 B4 O4 R6 K10"));
		assertTrue("tied two-tile matrices give up a tile before the three-tile one",
				tiles("R3 R5 B7 B9").contains(computerDiscard("R3 R5 B7 B9 K10 K11 O10")));
		Game.discardedTileList.addAll(tiles("O6 O6 K6 K6"));
		assertEquals("both missing 6s are gone, black 10 waits on black 11", t("B6"),
				computerDiscard("R4-6 B6 R12 B12 K12 K10"));
	}

	@Test
	public void neededTilesAreCountedOnceAndSpareJokersTakeDifferentOnes() {
		Hand hand = new Hand(tiles("R2-4 B6-8 O9-11 K5-7 K12 J J"), JOKER);
		hand.analyzeHand();
		// The first group is red 2-4; its two jokers must stand for red 1 and red 5, not for the
		// same tile twice.
		Group red = hand.getGroupList().get(0);
		assertEquals(tiles("R1 R5"), Arrays.asList(red.getJokerList().get(0).getJokerReplacedTile(),
				red.getJokerList().get(1).getJokerReplacedTile()));
		Group blue = hand.getGroupList().get(2);
		// Called twice so that a change in state between calls would show as a different point.
		assertEquals(4.0, blue.calculateGroupPoint(Game.discardedTileList), 0);
		assertEquals(4.0, blue.calculateGroupPoint(Game.discardedTileList), 0);
	}

	@Test
	public void commentTemplatesTakeTheirArgument() {
		RoundCommenter commenter = new RoundCommenter();
		assertTrue(String.format(commenter.l_whatAboutYourHand_MoreTile[0], 3).startsWith("3 "));
		assertTrue(String.format(commenter.w_stillLosingWithBigDif[0], "Ali").startsWith("Ali "));
	}

	@Test
	public void computerTakesAFakeJokerItNeeds() {
		Tile joker = t("R6");
		Hand hand = new Hand(tiles("R4 R5 K10"), joker);
		hand.analyzeHand();
		// The fake joker counts as red 6, the tile red 4-5 needs; orange 9 fits nothing in the
		// hand.
		assertTrue(DecisionMaker.previousPlayerTileIsNeeded(hand, new Tile(TileSet.FALSE_JOKER, 0), joker));
		assertFalse(DecisionMaker.previousPlayerTileIsNeeded(hand, t("O9"), joker));
	}

	@Test
	public void shakeKeepsAnUnplacedJoker() {
		Tile joker = t("B10");
		// The human holds tiles face up: the joker as blue 10 and the fake joker as colour 4.
		List<Tile> tileList = Utility.getVisibleTileList(Utility.cloneList(
				tiles("R1 R5 R9 R13 B2 B6 O3 O7 O11 K4 K8 K12 B10 J")));
		Utility.replaceJoker(tileList, joker);
		tileList = Board.shakeYourBody(tileList, joker);
		// The joker is replaced again after the shake, and all 14 tiles must still be visible.
		Utility.replaceJoker(tileList, joker);
		assertEquals(14, Utility.getVisibleTileList(tileList).size());
	}

	private static void assertFinishes(String message, Tile joker, String hand) {
		Hand analysed = new Hand(tiles(hand), joker);
		analysed.analyzeHand();
		Tile discarded = DecisionMaker.discardTile(analysed);
		assertEquals(message, 14, analysed.groupMemberCount());
		// The two leading arguments are null, so only the discard, joker and groups decide the
		// result.
		assertTrue(message, DecisionMaker.isHandReallyFinished(null, null, discarded, joker,
				analysed.getGroupList()));
	}

	private static Tile computerDiscard(String hand) {
		Hand analysed = new Hand(tiles(hand), JOKER);
		analysed.analyzeHand();
		return DecisionMaker.discardTile(analysed);
	}

	/**
	 * "R5" is red 5 (B blue, O orange, K black), "R1-4" a run, "J" colour 4: the real joker as a
	 * computer holds it, the fake joker as the human holds it.
	 */
	private static List<Tile> tiles(String spec) {
		List<Tile> list = new ArrayList<Tile>();
		for (String s : spec.split(" ")) {
			if (s.equals("J")) {
				// The fake joker, colour 4, with value 0.
				list.add(new Tile(TileSet.FALSE_JOKER, 0));
				continue;
			}
			// "R1-4" gives faces 1 and 4 and yields red 1 to 4; "R5" gives the single face 5, used
			// as both first and last.
			String[] faces = s.substring(1).split("-");
			for (int f = Integer.parseInt(faces[0]); f <= Integer.parseInt(faces[faces.length - 1]); f++) {
				// Letters map to colours 0-3 in the order R, B, O, K, and faces are stored
				// zero-based, so R5 becomes colour 0, value 4.
				list.add(new Tile("RBOK".indexOf(s.charAt(0)), f - 1));
			}
		}
		return list;
	}

	private static Tile t(String spec) {
		return tiles(spec).get(0);
	}
}
