/*
 * Static rules used by the computer player and by the win checks. discardTile and
 * previousPlayerTileIsNeeded read an analyzed Hand's groups, matrices and discard candidates to
 * choose the tile to drop and to decide whether to take the previous discard.
 * calculateMatrixItemPoint scores each loose tile by how many tiles that could build on it are
 * still undiscarded. isHandFinished checks a flat 14-tile list split by group lengths: seven
 * lengths go to the pairs check, and any other split has each group tested by isRuns and isSets
 * after FALSE_JOKER placeholders are pulled out. It returns a score, with 0 meaning not finished,
 * and isHandReallyFinished adapts a Group list to it.
 */
package tr.com.obrito.mobile.fayans.okey.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tr.com.obrito.mobile.fayans.okey.OkeyGameScreen;
import tr.com.obrito.mobile.fayans.okey.R;

public class DecisionMaker {

	/**
	 * Base scores for a finished hand: SINGLE for a normal finish, DOUBLE for seven pairs or for
	 * finishing by discarding the joker.
	 */
	public final static int SINGLE = 2;
	public final static int DOUBLE = 4;
	
    /**
     * With no candidates yet, the Hand determines them against the global discard list and the
     * first is removed and returned; a single candidate is removed and returned. With several,
     * they are scored in the Hand's map clone and the MatrixItem that MatrixItemComparator ranks
     * lowest gives the tile, which stays in the candidate list.
     */
    public static Tile discardTile(Hand hand){
        Tile discardedTile;
        if (hand.getDiscardTileList().size() == 0){
            hand.determineDiscardTile(Game.discardedTileList);
            discardedTile = hand.getDiscardTileList().remove(0);
        }else if (hand.getDiscardTileList().size() == 1){
            discardedTile = hand.getDiscardTileList().remove(0);
        }else{
            // calculateMatrixItemPoint works only while the clone's calculated flag is unset, so
            // points are computed once per map clone.
            hand.getMapClone().setTileList(hand.getDiscardTileList());
            calculateMatrixItemPoint(hand.getMapClone(), Game.discardedTileList);
            MatrixItemComparator matrixItemComparator = new MatrixItemComparator();
            MatrixItem matrixItem = Collections.min(hand.getMapClone().getMatrixItemList(), matrixItemComparator);
            discardedTile = matrixItem.getTile();
        }
        return discardedTile;
    }

    /**
     * Returns false for null and true for the joker itself. Any other tile counts only if, after
     * replaceJoker, it equals a tile needed by a group or by a matrix of the Hand.
     */
    public static Boolean previousPlayerTileIsNeeded(Hand hand, Tile tile, Tile jokerTile) {
        boolean groupCheck = true;
        if (tile == null) {
            return false;
        } else if (tile.equals(jokerTile)) {
            return true;
        } else {
            // Copied so replaceJoker changes only a local tile, not the caller's.
            tile = new Tile(tile);
            Utility.replaceJoker(tile, jokerTile);
            if (groupCheck) {
                for (Group group : hand.getGroupList()) {
                    List<Tile> neededTileList = group.getNeededTileList();
                    for (Tile t : neededTileList) {
                        if (tile.equals(t)) {
                            return true;
                        }
                    }
                }
            }

            for (Matrix matrix : hand.getMatrixList()) {
                List<NeededMatrixTile> neededTileList = matrix.getNeededTileList();
                for (Tile t : neededTileList) {
                    if (tile.equals(t)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

	public static int isHandFinished(GoogleApiClient mGoogleApiClient, OkeyGameScreen okeyGameScreen, List<Tile> tileList, List<Integer> lengthList, Tile jokerTile,
			Tile lastDiscardedTile, boolean toCalculateMultiplier, boolean doReplaceJoker) {
		// The multiplier doubles only when requested and the joker is red or black.
		int multiplier = 1;
		if (toCalculateMultiplier) {
			if (jokerTile.getColour() == TileSet.RED || jokerTile.getColour() == TileSet.BLACK) {
				multiplier *= 2;
			}
		}
		int count = 0;
		int lengthCount = 0;
		List<Queue<Tile>> okeyList = new LinkedList<Queue<Tile>>();
		List<Tile> tempTileList = new ArrayList<Tile>();
		for (int i = 0; i < lengthList.size(); i++) {
			lengthCount += lengthList.get(i);
		}
		// Lengths must add up to exactly 14. Seven lengths such as [2,2,2,2,2,2,2] go to the pairs
		// check; a split such as [3,4,3,4] goes to the group loop.
		if (lengthCount != 14) {
			return 0;
		} else if (lengthList.size() == 7) {
			int score = doubleCheck(mGoogleApiClient, okeyGameScreen, tileList, lengthList, jokerTile);
			// Seven pairs closed by discarding the joker scores doubleCheck's 4 times 2 times the
			// multiplier, e.g. 16 with a red joker and the multiplier on. The joker achievement is
			// unlocked once, and only when the pairs are valid.
			if (lastDiscardedTile.equals(jokerTile)) {
				if (score != 0) {
					SharedPreferences sp = okeyGameScreen.getSharedPreferences("HS_SHARED_PREF",
			                Context.MODE_PRIVATE);
					boolean achievement_seven_pairs_joker_state = sp.getBoolean("HS_CONS_SEVEN_PAIRS_JOKER", false);
					if (!achievement_seven_pairs_joker_state) {
						okeyGameScreen.unlockAchievements(okeyGameScreen.getResources().getString(R.string.achievement_seven_pairs_joker));
						Editor editorAchievements = sp.edit();
						editorAchievements.putBoolean("HS_CONS_SEVEN_PAIRS_JOKER", true);
						editorAchievements.commit();
					}
				}
				return score * 2 * multiplier;
			}
			return score * multiplier;
		} else {
			// Each group is cut from tileList at a running offset, so tileList must hold the tiles
			// group by group in lengthList order. Checks run on a copy, so joker replacement and
			// placeholder removal leave tileList intact.
			for (int i = 0; i < lengthList.size(); i++) {
				List<Tile> tempGroup = tileList.subList(count,
						lengthList.get(i) + count);
				List<Tile> cloneSubList = Utility.cloneList(tempGroup);
				if (doReplaceJoker) {
					Utility.replaceJoker(cloneSubList, jokerTile);
				}
				count += lengthList.get(i);
				// Any group under 3 tiles fails the whole hand.
				if (tempGroup.size() < 3) {
					return 0;
				} else {
					// FALSE_JOKER placeholders are moved from the copy into the queue, so isRuns
					// and isSets see the real tiles plus a joker count.
					Queue<Tile> jokerQueue = getJokerQueue(cloneSubList);
					boolean runs = isRuns(jokerQueue, cloneSubList);
					boolean sets = isSets(jokerQueue, cloneSubList);
					if (!(sets || runs)) {
						return 0;
					}
				}
			}
			// Every group passed: DOUBLE if the last discard was the joker, else SINGLE, times the
			// multiplier.
			return ((lastDiscardedTile.equals(jokerTile) ? DOUBLE : SINGLE) * multiplier);
		}
	}
	
    /**
     * Every length must be 2, and each pair at positions 2i and 2i+1 must match or include the
     * joker tile. On success it unlocks the seven-pairs achievement the first time and returns
     * DOUBLE (4); otherwise it returns 0.
     */
    private static int doubleCheck(GoogleApiClient mGoogleApiClient, OkeyGameScreen okeyGameScreen,
		List<Tile> tileList, List<Integer> lengthList, Tile jokerTile){
		for (int i = 0; i < lengthList.size(); i++){
			if (lengthList.get(i) != 2){
				return 0;
			}
			if (!tileList.get(i*2).equals(jokerTile) && !tileList.get(i*2+1).equals(jokerTile) && !tileList.get(i*2).equals(tileList.get(i*2+1))){
				return 0;
			}
		}
		SharedPreferences sp = okeyGameScreen.getSharedPreferences("HS_SHARED_PREF",
                Context.MODE_PRIVATE);
	    boolean achievement_seven_pairs_state = sp.getBoolean("HS_CONS_SEVEN_PAIRS", false);
	    if (!achievement_seven_pairs_state){
	    	okeyGameScreen.unlockAchievements(okeyGameScreen.getResources().getString(R.string.achievement_seven_pairs));
		    Editor editorAchievements = sp.edit();
		    editorAchievements.putBoolean("HS_CONS_SEVEN_PAIRS", true);
		    editorAchievements.commit();
	    }
		return DOUBLE;
	}

    /**
     * Marks each tile's value in runs, which requires one colour and distinct values, then checks
     * that the values fit a consecutive window; jokers in jokerQueue may fill gaps.
     */
    public static boolean isRuns(Queue<Tile> jokerQueue, List<Tile> tempGroup) {
        Integer[] runs = new Integer[14];
        int size;
        int count = 0;
        int runColour = tempGroup.get(0).getColour();
        boolean result = true;
        for (int j = 0; j < tempGroup.size(); j++) {
            // A repeated value or a different colour stops the marking with result false.
            if (runs[tempGroup.get(j).getValue()] == null && runColour == tempGroup.get(j).getColour()) {
                runs[tempGroup.get(j).getValue()] = 1;
            } else {
                result = false;
                break;
            }
        }
        // Value 0 may follow the top value: when 0 is held and the slots after it are empty (one
        // slot with no joker, two with one, three with two), it moves to slot 13, so 11, 12 and 0
        // become 11, 12, 13. From the lowest held slot, a window of tiles plus jokers must miss
        // exactly the joker count. E.g. 3, 4, 6 plus one joker: window 3 to 6 holds 3, and 3 + 1 =
        // 4.
        if (jokerQueue.size() == 2) {
            if (runs[0] != null && runs[1] == null && runs[2] == null && runs[3] == null) {
                runs[0] = null;
                runs[13] = 1;
            }
            size = tempGroup.size() + jokerQueue.size();
            for (int i = 0; i <= 14 - size; i++) {
                if (runs[i] != null) {
                    count = 0;
                    for (int j = i; j < i + size; j++) {
                        if (runs[j] != null) {
                            count++;
                        }
                    }
                    if (count + 2 == size) {
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                }
            }
        } else if (jokerQueue.size() == 1) {
            if (runs[0] != null && runs[1] == null && runs[2] == null) {
                runs[0] = null;
                runs[13] = 1;
            }
            size = tempGroup.size() + jokerQueue.size();
            for (int i = 0; i <= 14 - size; i++) {
                if (runs[i] != null) {
                    count = 0;
                    for (int j = i; j < i + size; j++) {
                        if (runs[j] != null) {
                            count++;
                        }
                    }
                    if (count + 1 == size) {
                        result = true;
                    } else {
                        result = false;
                    }
                    break;
                }
            }
        } else if (jokerQueue.size() == 0) {
            // Without jokers, every slot in a window of tempGroup.size from the lowest held value
            // must be held, e.g. 4, 5, 6.
            if (runs[0] != null && runs[1] == null) {
                runs[0] = null;
                runs[13] = 1;
            }
            for (int i = 0; i <= 14 - tempGroup.size(); i++) {
                if (runs[i] != null) {
                    for (int j = i; j < tempGroup.size() + i; j++) {
                        if (runs[j] == null) {
                            result = false;
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A set is 3 or 4 tiles of one value in distinct colours, with jokers counting as members.
     * More than 4 tiles never qualifies; e.g. red 7, black 7 and one joker make 3.
     */
    public static boolean isSets(Queue<Tile> jokerQueue, List<Tile> tempGroup) {
        if (tempGroup.size() > 4) {
            return false;
        }
        Integer[] sets = new Integer[4];
        boolean isSet = true;
        int set = tempGroup.get(0).getValue();
        for (int j = 0; j < tempGroup.size(); j++) {
            if (sets[tempGroup.get(j).getColour()] == null && set == tempGroup.get(j).getValue()) {
                sets[tempGroup.get(j).getColour()] = 1;
            } else {
                isSet = false;
                break;
            }
        }
        int setSize = 0;
        if (isSet) {
            for (int j = 0; j < sets.length; j++) {
                if (sets[j] != null) {
                    setSize++;
                }
            }
            for (int j = 0; j < jokerQueue.size(); j++) {
                setSize++;
            }
            if (setSize == 3 || setSize == 4) {
                isSet = true;
            } else {
                isSet = false;
            }
        }
        return isSet;
    }

    /**
     * Moves every FALSE_JOKER placeholder from the given list into the returned queue. j steps
     * back after each removal so the tile shifted into that index is checked too.
     */
    private static Queue<Tile> getJokerQueue(List<Tile> tempGroup) {
        Queue<Tile> jokerQueue = new LinkedList<Tile>();
        for (int j = 0; j < tempGroup.size(); j++) {
            if (tempGroup.get(j).equals(new Tile(TileSet.FALSE_JOKER, 0))) {
                jokerQueue.add(tempGroup.remove(j));
                j--;
            }
        }
        return jokerQueue;
    }

    /**
     * Returns the first tile of the matrix's tile list; nothing is removed.
     */
    public static Tile removeTileFromMatrix(Matrix matrix, Tile jokerTile){
		return matrix.getTileList().get(0);
	}

    /**
     * Scores each tile in the matrix's tile list, once per matrix. Each needed tile that would
     * build on it adds 2 minus its count in discardTileList, when that is positive. The point and
     * tile are stored in the tile's cell zone and appended to the item list, so every listed tile
     * needs a non-null cell.
     */
    public static void calculateMatrixItemPoint(Matrix matrix, List<Tile> discardTileList){
        if (!matrix.isMatrixItemPointCalculate()) {
            List<Tile> tileList = matrix.getTileList();
            int matrixItemPoint;
            boolean forwardCheck;
            boolean backwardCheck;
            List<Tile> neededTileList;
            int point;
            Tile tile;
            int colour;
            int value;
            for (int i = 0; i < tileList.size(); i++) {
                matrixItemPoint = 0;
                forwardCheck = false;
                backwardCheck = false;
                neededTileList = new ArrayList<Tile>();
                tile = tileList.get(i);
                colour = tile.getColour();
                value = tile.getValue();
                // Values wrap modulo 13: value 0 looks backward to 12 and 11, and value 12 looks
                // forward to 0 and 1. Value 1 looks backward and also asks for 0 directly; other
                // values look both ways.
                if (tile.getValue() == 0) {
                    backwardCheck = true;
                } else {
                    if (tile.getValue() == 1) {
                        backwardCheck = true;
                        if (matrix.getMatrix()[colour][value - 1] == null) {
                            neededTileList.add(new Tile(colour, value - 1));
                        }
                    } else if (tile.getValue() == 12) {
                        forwardCheck = true;
                        if (!(matrix.getMatrix()[colour][0] == null && matrix.getMatrix()[colour][11] == null)) {
                            if (matrix.getMatrix()[colour][0] == null) {
                                neededTileList.add(new Tile(colour, 0));
                            } else if (matrix.getMatrix()[colour][11] == null) {
                                neededTileList.add(new Tile(colour, 11));
                            }
                        }
                    } else {
                        forwardCheck = true;
                        backwardCheck = true;
                    }
                }
                // A direction counts only when one of its two next values is already held; then
                // the first empty one is needed. E.g. red 5 with red 6 held and red 7 empty needs
                // red 7.
                if (forwardCheck) {
                    if (!(matrix.getMatrix()[colour][(value + 1) % 13] == null && matrix.getMatrix()[colour][(value + 2) % 13] == null)) {
                        if (matrix.getMatrix()[colour][(value + 1) % 13] == null) {
                            neededTileList.add(new Tile(colour, (value + 1) % 13));
                        } else if (matrix.getMatrix()[colour][(value + 2) % 13] == null) {
                            neededTileList.add(new Tile(colour, (value + 2) % 13));
                        }
                    }
                }
                if (backwardCheck) {
                    if (!(matrix.getMatrix()[colour][(value + 12) % 13] == null && matrix.getMatrix()[colour][(value + 11) % 13] == null)) {
                        if (matrix.getMatrix()[colour][(value + 12) % 13] == null) {
                            neededTileList.add(new Tile(colour, (value + 12) % 13));
                        } else if (matrix.getMatrix()[colour][(value + 11) % 13] == null) {
                            neededTileList.add(new Tile(colour, (value + 11) % 13));
                        }
                    }
                }
                // For sets: when exactly two colours lack this value, both are needed.
                boolean[] colourItem = new boolean[4];
                int colourItemCount = 0;
                for (int j = 0; j < colourItem.length; j++) {
                    colourItem[j] = matrix.getMatrix()[j][value] == null;
                    if (colourItem[j]) {
                        colourItemCount++;
                    }
                }
                if (colourItemCount == 2) {
                    for (int j = 0; j < colourItem.length; j++) {
                        if (colourItem[j]) {
                            neededTileList.add(new Tile(j, value));
                        }
                    }
                }
                // E.g. red 7 is needed and one red 7 is in the discards: it adds 2 - 1 = 1, while
                // two discarded copies add nothing.
                for (int i2 = 0; i2 < neededTileList.size(); i2++) {
                    point = 2;
                    point -= Collections.frequency(discardTileList, neededTileList.get(i2));
                    if (point > 0) {
                        matrixItemPoint += point;
                    }
                }
                matrix.getMatrix()[colour][value].getZone().get(0).setPoint(matrixItemPoint);
                matrix.getMatrix()[colour][value].getZone().get(0).setTile(new Tile(colour, value));
                matrix.getMatrixItemList().add(matrix.getMatrix()[colour][value].getZone().get(0));
            }
            matrix.setMatrixItemPointCalculate(true);
        }
    }
    
    /*
     * Flattens the groups into one tile list with their sizes and checks
     * whether they form a finished hand.
     */
    public static boolean isHandReallyFinished(GoogleApiClient mGoogleApiClient, OkeyGameScreen okeyGameScreen, 
    		Tile lastDiscardedTile , Tile jokerTile, List<Group> groupList){
    	// Group sizes include their jokers, and copies of the tiles go into one flat list in group
    	// order, the layout isHandFinished expects.
    	List<Tile> tileList = new ArrayList<Tile>();
		List<Integer> lengthList = new ArrayList<Integer>();
		for (int i = 0; i < groupList.size(); i++){
			int groupSize = groupList.get(i).getTileList().size() + groupList.get(i).getJokerList().size();
			for (Tile tileInGroup : groupList.get(i).getTileList()){
				tileList.add(new Tile(tileInGroup.getColour(), tileInGroup.getValue()));
			}
			for (Tile jokerInGroup : groupList.get(i).getJokerList()){
				tileList.add(new Tile(jokerInGroup.getColour(), jokerInGroup.getValue()));
			}
			lengthList.add(groupSize);
		}
		// No multiplier and no joker replacement, so only whether the score is above zero matters;
		// the seven-pairs path can still unlock achievements.
		boolean toCalculateMultiplier = false;
		int score = isHandFinished(mGoogleApiClient, okeyGameScreen, tileList, lengthList, jokerTile, lastDiscardedTile, toCalculateMultiplier, false);
		return score > 0;
    }
}
