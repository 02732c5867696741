package tools.ai;

import barricade.Barricade;

/**
 * Basic AI Tools and classes
 */
public class AI {

	/**
	 * Tell you if from contained cell can reach to cell with depth true
	 * moves
	 *
	 * @param maze Contained maze
	 * @param sizex Maze x size
	 * @param sizey Maze y size
	 * @param from Starting point
	 * @param to Destination point
	 * @param depth Allowed moves
	 *
	 * @return true if from contains the piece which can reach "to" with
	 * depth true moves, else false.
	 */
	public static boolean wayExistsWithDepth(boolean maze[][], int sizex, 
														  int sizey,
														  AICoord from,
														  AICoord to,
														  int depth) {
		// check passed parameters

		if (depth < 2) throw 
		new IllegalArgumentException("Invalid depth: " + depth);

		if (sizex < 2) throw
		new IllegalArgumentException("Invalid x labyrinthe size: "+ sizex);

		if (sizey < 2) throw
		new IllegalArgumentException("Invalid y labyrinthe size: "+ sizey);

		if (from.equals(to)) throw
		new IllegalArgumentException("Cells cannot be equal");
		
		// The || stops before indexing maze when from fails isValid; the cell must also be open in maze.
		if ((from.isValid(sizex, sizey) == false) || (maze[from.getX()][from.getY()] == false)) throw
		new IllegalArgumentException("Invalid from cell: " + from);
		
		if ((to.isValid(sizex, sizey) == false) || (maze[to.getX()][to.getY()] == false)) throw
		new IllegalArgumentException("Invalid to cell: " + to);

		
		// if we got there, that means parameters seem valid
		
		// cells we are going to "test"
        java.util.Vector cells;
        java.util.Vector cellsTemp;
        
		// cells holds paths, each a Vector of AICoord starting at from; it begins with the single
		// path made of from.
		cells = new java.util.Vector();
		java.util.Vector tempVector = new java.util.Vector();
		tempVector.add(from);
		cells.add(tempVector);
		tempVector = null;
		
		// Runs depth - 1 times and each pass appends one cell, so the surviving paths hold exactly
		// depth cells. With depth 3 from (0,0), the paths ending at (1,1) go through (0,1) or
		// (1,0).
		for (int u = 1; u != depth; u++) {
			// This counts paths that still have at least one next cell; zero means every path is a
			// dead end.
			int pathsProgressing = 0;

			// Paths with no next cell are not copied into cellsTemp, so dead ends drop out and
			// every remaining path has the same length. The count can reach 4 * 3^(depth - 2)
			// paths, so large depths get costly.
			cellsTemp = new java.util.Vector(cells.size());
			
			java.util.Enumeration enumPaths = cells.elements();
			while (enumPaths.hasMoreElements()) {
				java.util.Vector vectorPath = (java.util.Vector)enumPaths.nextElement();
				int sizeToUse = vectorPath.size();
				AICoord tempCoord = (AICoord)vectorPath.get(sizeToUse - 1);		
				
				AICoord fromStep1 = new AICoord(tempCoord.getX(), tempCoord.getY() + 1); // up
				AICoord fromStep2 = new AICoord(tempCoord.getX(), tempCoord.getY() - 1); // down
				AICoord fromStep3 = new AICoord(tempCoord.getX() + 1, tempCoord.getY()); // right
				AICoord fromStep4 = new AICoord(tempCoord.getX() - 1, tempCoord.getY()); // left
		
				// check if these coord are OK
				if (fromStep1.isValid(sizex, sizey) == false) fromStep1 = null;
				if (fromStep2.isValid(sizex, sizey) == false) fromStep2 = null;
				if (fromStep3.isValid(sizex, sizey) == false) fromStep3 = null;
				if (fromStep4.isValid(sizex, sizey) == false) fromStep4 = null;
		
				// The open-cell test comes after the isValid test; the null checks keep maze from
				// being indexed for a cell that failed isValid.
				if ((fromStep1 != null) && (maze[fromStep1.getX()][fromStep1.getY()] == false)) fromStep1 = null;
				if ((fromStep2 != null) && (maze[fromStep2.getX()][fromStep2.getY()] == false)) fromStep2 = null;
				if ((fromStep3 != null) && (maze[fromStep3.getX()][fromStep3.getY()] == false)) fromStep3 = null;
				if ((fromStep4 != null) && (maze[fromStep4.getX()][fromStep4.getY()] == false)) fromStep4 = null;
										
				// remove the ones we passed
				if (u > 1) {
					// Only the cell just left is excluded, so a path may come back to an older
					// cell, for example around a 2 by 2 block after four moves. At most one
					// neighbour can equal that cell, which is why the tests are chained with else.
					// Before the second pass there is no previous cell, hence the u > 1 guard.
					if ((fromStep1 != null) && (fromStep1.equals(vectorPath.get(sizeToUse - 2)))) fromStep1 = null;
					else
						if ((fromStep2 != null) && (fromStep2.equals(vectorPath.get(sizeToUse - 2)))) fromStep2 = null;
					else
						if ((fromStep3 != null) && (fromStep3.equals(vectorPath.get(sizeToUse - 2)))) fromStep3 = null;
					else
						if ((fromStep4 != null) && (fromStep4.equals(vectorPath.get(sizeToUse - 2)))) fromStep4 = null;
				}
                   				
				// check if we CAN progress
				if ((fromStep1 != null) || (fromStep2 != null) || (fromStep3 != null) || (fromStep4 != null)) {
					// we can progress
					pathsProgressing++;
				}
						
		
				java.util.Vector vectorToAdd;
						
				vectorToAdd = null;
		
				// extend the path with every remaining direction
				if (fromStep1 != null) {
					// Each branch gets its own clone so extending one leaves the others unchanged;
					// the AICoord objects themselves are shared between paths.
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep1);
					cellsTemp.add(vectorToAdd);
				}
						
				// Branches are added in the order step 1, 3, 2, 4, which fixes the order of the
				// returned paths.
				if (fromStep3 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep3);
					cellsTemp.add(vectorToAdd);
				}
						
				if (fromStep2 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep2);
					cellsTemp.add(vectorToAdd);
				}
						
				if (fromStep4 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep4);
					cellsTemp.add(vectorToAdd);
				}
			}
				
			// we are going to replace cell list by new one
			cells = cellsTemp;
						
			// Check if we can and need to progress further
			if (pathsProgressing == 0) {
				// all paths are blocked, we can't go any further
				return false;
			}
		}
				
		// now, we will check if to is in cells, and if it is, 
		// that means true was correctly found, else false
		java.util.Enumeration enumCells = cells.elements();
		while (enumCells.hasMoreElements()) {
			// Element depth - 1 is the last cell of each path, since every surviving path has
			// depth cells.
			if (((java.util.Vector)enumCells.nextElement()).get(depth - 1).equals(to)) {
				return true;
			}
		}
					
		return false;
	}

	/**
	 * List every way of depth cells starting at from.
	 * If goalIsOutside is true, the last step is not checked against the maze.
	 */
	public static java.util.Vector possibleWaysWithDepth(boolean maze[][], int sizex, 
														 int sizey,
														 AICoord from,
														 int depth,
														 boolean goalIsOutside) {
		// check passed parameters
		if (depth < 2) throw 
		new IllegalArgumentException("Invalid depth: " + depth);

		if (sizex < 2) throw
		new IllegalArgumentException("Invalid x labyrinthe size: "+ sizex);

		if (sizey < 2) throw
		new IllegalArgumentException("Invalid y labyrinthe size: "+ sizey);

		if ((from.isValid(sizex, sizey) == false) || (maze[from.getX()][from.getY()] == false)) throw
		new IllegalArgumentException("Invalid from cell: " + from);
		
		// if we got there, that means parameters seem valid

		// cells we are going to "test"
  		java.util.Vector cells;
  		java.util.Vector cellsTemp;
	
		cells = new java.util.Vector(); 
		java.util.Vector tempVector = new java.util.Vector();
		tempVector.add(from);
		cells.add(tempVector);
		tempVector = null;
		
		for (int u = 1; u != depth; u++) {
			int pathsProgressing = 0;
			
			// Is last move free?
			boolean lastFree = false;
			
			// ok, we need to determine if next step is special or not
			if (goalIsOutside == true) {
				// Only on the final pass. The isValid test still applies, so the last cell passes
				// isValid but may be closed in maze.
				if (u == (depth - 1)) {
					// last step: the next cell is not checked against the maze
					lastFree = true;
				}
			}
	
			// If any pass leaves no path able to move, the result is an empty Vector; otherwise
			// every path has depth cells and starts with from.
			cellsTemp = new java.util.Vector(cells.size());
				
			java.util.Enumeration enumPaths = cells.elements();
			while (enumPaths.hasMoreElements()) {
				java.util.Vector vectorPath = (java.util.Vector)enumPaths.nextElement();
				int sizeToUse = vectorPath.size();
				AICoord tempCoord = (AICoord)vectorPath.get(sizeToUse - 1);		
					
				AICoord fromStep1 = new AICoord(tempCoord.getX(), tempCoord.getY() + 1); // up
				AICoord fromStep2 = new AICoord(tempCoord.getX(), tempCoord.getY() - 1); // down
				AICoord fromStep3 = new AICoord(tempCoord.getX() + 1, tempCoord.getY()); // right
				AICoord fromStep4 = new AICoord(tempCoord.getX() - 1, tempCoord.getY()); // left
		
				// check if these coord are OK
				if (fromStep1.isValid(sizex, sizey) == false) fromStep1 = null;
				if (fromStep2.isValid(sizex, sizey) == false) fromStep2 = null;
				if (fromStep3.isValid(sizex, sizey) == false) fromStep3 = null;
				if (fromStep4.isValid(sizex, sizey) == false) fromStep4 = null;
	
				if (lastFree == false) {
					if ((fromStep1 != null) && (maze[fromStep1.getX()][fromStep1.getY()] == false)) fromStep1 = null;
					if ((fromStep2 != null) && (maze[fromStep2.getX()][fromStep2.getY()] == false)) fromStep2 = null;
					if ((fromStep3 != null) && (maze[fromStep3.getX()][fromStep3.getY()] == false)) fromStep3 = null;
					if ((fromStep4 != null) && (maze[fromStep4.getX()][fromStep4.getY()] == false)) fromStep4 = null;
				}
									
				// remove the ones we passed
				if (u > 1) {
					// As in wayExistsWithDepth, only the cell just left is excluded, so older
					// cells may be visited again.
					if ((fromStep1 != null) && (fromStep1.equals(vectorPath.get(sizeToUse - 2)))) fromStep1 = null;
					else
						if ((fromStep2 != null) && (fromStep2.equals(vectorPath.get(sizeToUse - 2)))) fromStep2 = null;
					else
						if ((fromStep3 != null) && (fromStep3.equals(vectorPath.get(sizeToUse - 2)))) fromStep3 = null;
					else
						if ((fromStep4 != null) && (fromStep4.equals(vectorPath.get(sizeToUse - 2)))) fromStep4 = null;
				}
			               			
				// check if we CAN progress
				if ((fromStep1 != null) || (fromStep2 != null) || (fromStep3 != null) || (fromStep4 != null)) {
					// we can progress
					pathsProgressing++;
				}
				
				java.util.Vector vectorToAdd;
					
				vectorToAdd = null;
	
				// extend the path with every remaining direction
				if (fromStep1 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep1);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep3 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep3);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep2 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep2);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep4 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep4);
					cellsTemp.add(vectorToAdd);
				}
			}
			
			// we are going to replace cell list by new one
			cells = cellsTemp;
					
			// Check if we can and need to progress further
			if (pathsProgressing == 0) {
				// all paths are blocked, we can't go any further
				return new java.util.Vector();
			}
		}
	
		// return every path found
	
		return cells;
	}

	/**
	 * Remove any play going to specified destination
	 *
	 * @param plays Plays to purge
	 * @param destinations Destinations to purge
	 *
	 * @return Complete list without ways going to one of the destinations
	 * 
	 */
	public static java.util.Vector removeWaysWithDest(java.util.Vector plays,
													  AICoord[] destinations) {
															  
		// plays is changed in place and the same Vector is returned.
		if (plays == null)
			throw new IllegalArgumentException("Passed ways cannot be null");
			
		if (plays.size() == 0)
			throw new IllegalArgumentException("Passed ways must contain at least one solution");
			
		if (destinations == null)
			throw new IllegalArgumentException("Passed endPoints cannot be null");
			
		if (destinations.length == 0)
			throw new IllegalArgumentException("Passed endPoints must contain at least one solution");
			
		// real part
		java.util.Enumeration tempEnum = plays.elements();
		
		// Indexes of the paths to drop, recorded in ascending order as plays is walked.
		int toDelete[] = new int[plays.size()];
		int nToDelete = 0;
		int pathIndex = 0;
		
		while (tempEnum.hasMoreElements()) {
			java.util.Vector vectorPath = (java.util.Vector)tempEnum.nextElement();
		        
			if (vectorPath == null)
				throw new IllegalArgumentException("A way is null");
			
			if (vectorPath.size() == 0)
				throw new IllegalArgumentException("A way has no elements");
			
			AICoord lastCell = (AICoord)vectorPath.get(vectorPath.size() - 1);
			
			// see if this point is present (then this path must be removed)

			for (int y = 0; y < destinations.length; y++) {
				if (lastCell.equals(destinations[y])) {
					toDelete[nToDelete] = pathIndex;
					nToDelete++;
				}
			}
			
			pathIndex++;
		}
		
		// Removing from the highest recorded index down keeps the lower indexes pointing at the
		// right paths. With indexes 1 and 3, removing 1 first would shift the old 3 to 2.
		while (nToDelete > 0) {
			plays.remove(toDelete[nToDelete - 1]);
			nToDelete--;
		}
		
		return plays;
	}
	
	/**
	 * List the distinct end points of the given ways.
	 */
	public static AICoord[] possibleDestinations(java.util.Vector plays) {
		if (plays == null)
			throw new IllegalArgumentException("Passed ways cannot be null");
			
		if (plays.size() == 0)
			throw new IllegalArgumentException("Passed ways must contain at least one solution");
			
		// End cells in order of first appearance, each kept once by equals. The check is a linear
		// scan, so the cost grows with ways times distinct destinations.
		java.util.Vector realResults = new java.util.Vector();
		
		// real part
		java.util.Enumeration tempEnum = plays.elements();
		
		while (tempEnum.hasMoreElements()) {
			java.util.Vector vectorPath = (java.util.Vector)tempEnum.nextElement();
		        
			if (vectorPath == null)
				throw new IllegalArgumentException("A way is null");
			
			if (vectorPath.size() == 0)
				throw new IllegalArgumentException("A way has no elements");
			
			AICoord lastCell = (AICoord)vectorPath.get(vectorPath.size() - 1);
			
			// see if this point is present
			boolean present = false;
			
			for (int u = 0; u < realResults.size(); u++) {
				AICoord oneCoord = (AICoord)realResults.get(u);
				
				if (oneCoord.equals(lastCell) == true) {
					present = true;
					break;
				}
			}
			
			if (present == false) {
				realResults.add(lastCell);
			}
		}			
		
		return (AICoord[])realResults.toArray(new AICoord[realResults.size()]);
	}


	/**
	 * Test the AI library
	 */
	public static void main(String args[]) {
		// hardcoded part
		
		int sizex = 4;
		int sizey = 4;
		
		AICoord from = new AICoord(0, 0);
		AICoord to = new AICoord(3, 3);
		
		boolean table[][] = new boolean[4][4];
		table[0][0] = true;
		table[0][1] = true;
		table[0][2] = true;
		table[0][3] = true;
		table[1][0] = true;
		table[1][1] = true;
		table[1][2] = true;
		table[1][3] = true;
		table[2][0] = true;
		table[2][1] = true;
		table[2][2] = false;
		table[2][3] = false;
		table[3][0] = true;
		table[3][1] = true;
		table[3][2] = true;
		table[3][3] = true;
        
        boolean table2[][] = new boolean[4][4];
		table2[0][0] = false;
		table2[0][1] = false;
		table2[0][2] = false;
		table2[0][3] = false;
		table2[1][0] = false;
		table2[1][1] = true;
		table2[1][2] = true;
		table2[1][3] = true;
		table2[2][0] = false;
		table2[2][1] = true;
		table2[2][2] = true;
		table2[2][3] = true;
		table2[3][0] = false;
		table2[3][1] = true;
		table2[3][2] = true;
		table2[3][3] = false;
        
        // Paths of 3 cells, that is two moves, from (1,1) in table2; the result is only computed,
        // not checked.
        java.util.Vector tempResult = possibleWaysWithDepth(table2, sizex, sizey, new AICoord(1, 1), 3, false);
        if (tempResult.size() != 0) {
            java.util.Enumeration tempEnum = tempResult.elements();
            while (tempEnum.hasMoreElements()) {
                java.util.Vector vectorPath = (java.util.Vector)tempEnum.nextElement();
            }
            possibleDestinations(tempResult);
        }       
        
		Barricade.logger.finest("findShortestWays...");
		
		// Second maze: (1,1) and (2,2) are closed, so from (2,1) to (1,2) the shortest ways go
		// around either side in 6 moves, 7 cells each.
		table[0][0] = true;
		table[0][1] = true;
		table[0][2] = true;
		table[0][3] = true;
		table[1][0] = true;
		table[1][1] = false;
		table[1][2] = true;
		table[1][3] = true;
		table[2][0] = true;
		table[2][1] = true;
		table[2][2] = false;
		table[2][3] = true;
		table[3][0] = true;
		table[3][1] = true;
		table[3][2] = true;
		table[3][3] = true;
		
		AICoord from2 = new AICoord(2, 1);
		AICoord to2 = new AICoord(1, 2);
		
		java.util.Vector result2 = findShortestWays(table, 4, 4, from2, to2);
		
		if (result2.size() == 0) {
			Barricade.logger.finest("We did not found a solution...");
		} else {
			Barricade.logger.finest("Possible solutions:");
			
			java.util.Enumeration enumResult2 = result2.elements();
			while (enumResult2.hasMoreElements()) {
				java.util.Vector oneVector = (java.util.Vector)enumResult2.nextElement();
				Barricade.logger.finest("Size " + oneVector.size() + " :");
				Barricade.logger.finest(oneVector.toString());
				
			} 
		}
		
	}

	/**
	 * Find all shortest ways from point A to B.
	 *
	 * @param maze Algorithm will check if points are contained in this table.
	 * @param sizex Maximal table size on x.
	 * @param sizey Maximal table size on y.
	 * @param from Point where we start
	 * @param to Point where we want to go.
	 *
	 * @return a Vector with all shortest way from point A to B within surface.
	 */
	public static java.util.Vector findShortestWays(boolean maze[][], int sizex, 
														  int sizey,
														  AICoord from,
														  AICoord to) {
		// check passed parameters
		// from and to might not be within maze
		if (sizex < 2) throw
		new IllegalArgumentException("Invalid x labyrinthe size: "+ sizex);

		if (sizey < 2) throw
		new IllegalArgumentException("Invalid y labyrinthe size: "+ sizey);

		// Equal cells are answered before the isValid and maze checks, so this returns one
		// single-cell path even for a cell that would fail them.
		if (from.equals(to)) {
			java.util.Vector res = new java.util.Vector();
			
			// suffice to return to as result
			java.util.Vector path = new java.util.Vector();
			path.add(new AICoord(to.getX(), to.getY()));
			res.add(path);
			return res;
		}
		
		if (
			(from.isValid(sizex, sizey) == false)
		) throw
		new IllegalArgumentException("Invalid from cell: " + from);
			
		if (
			(to.isValid(sizex, sizey) == false)
		) throw
		new IllegalArgumentException("Invalid to cell: " + to);
			
		// A closed from or to gives an empty result rather than an exception.
		if ((maze[from.getX()][from.getY()] == false) ||
			(maze[to.getX()][to.getY()] == false)) {
			// either the from or to points are not in the maze, thus return 
			// empty list
			return new java.util.Vector();
		}

		// if we got there, that means parameters seem valid
		
		// cells we are going to "test"
		java.util.Vector cells;
		java.util.Vector cellsTemp; // used to compute
			
		cells = new java.util.Vector(); 
		java.util.Vector tempVector = new java.util.Vector();
		tempVector.add(from);
		cells.add(tempVector);
		tempVector = null;
			
		// we will do the maximal loop as max size of the labyrinthe
		
		int nbCells = sizex * sizey;
		
		// A path that never revisits a cell holds at most sizex * sizey cells, which bounds the
		// number of passes.
		for (int u = 1; u != nbCells; u++) {
			int pathsProgressing = 0;
			boolean oneWorked = false; // will be set to true if one of the paths
			// had pointed toward "to"
	
			cellsTemp = new java.util.Vector(cells.size());
				
			java.util.Enumeration enumPaths = cells.elements();
	
			while (enumPaths.hasMoreElements()) {
				java.util.Vector vectorPath = (java.util.Vector)enumPaths.nextElement();
				AICoord tempCoord = (AICoord)vectorPath.get(vectorPath.size() - 1);		
				
				AICoord fromStep1 = new AICoord(tempCoord.getX(), tempCoord.getY() + 1); // up
				AICoord fromStep2 = new AICoord(tempCoord.getX(), tempCoord.getY() - 1); // down
				AICoord fromStep3 = new AICoord(tempCoord.getX() + 1, tempCoord.getY()); // right
				AICoord fromStep4 = new AICoord(tempCoord.getX() - 1, tempCoord.getY()); // left

				// check if these coord are OK
				if (fromStep1.isValid(sizex, sizey) == false) fromStep1 = null;
				if (fromStep2.isValid(sizex, sizey) == false) fromStep2 = null;
				if (fromStep3.isValid(sizex, sizey) == false) fromStep3 = null;
				if (fromStep4.isValid(sizex, sizey) == false) fromStep4 = null;

				if ((fromStep1 != null) && (maze[fromStep1.getX()][fromStep1.getY()] == false)) fromStep1 = null;
				if ((fromStep2 != null) && (maze[fromStep2.getX()][fromStep2.getY()] == false)) fromStep2 = null;
				if ((fromStep3 != null) && (maze[fromStep3.getX()][fromStep3.getY()] == false)) fromStep3 = null;
				if ((fromStep4 != null) && (maze[fromStep4.getX()][fromStep4.getY()] == false)) fromStep4 = null;
										
				// remove the ones we passed
				if (u > 1) {
					// Here every cell already on the path is excluded, so these paths never
					// revisit a cell, unlike the depth searches that only skip the cell just left.
					if ((fromStep1 != null) && (vectorPath.contains(fromStep1))) fromStep1 = null;
					if ((fromStep2 != null) && (vectorPath.contains(fromStep2))) fromStep2 = null;
					if ((fromStep3 != null) && (vectorPath.contains(fromStep3))) fromStep3 = null;
					if ((fromStep4 != null) && (vectorPath.contains(fromStep4))) fromStep4 = null;
				}
						
				// check if we CAN progress
				if ((fromStep1 != null) || (fromStep2 != null) || (fromStep3 != null) || (fromStep4 != null)) {
					// we can progress
					pathsProgressing++;
				}
	
				// check if one of the directions reaches the final goal
				if (
					((fromStep1 != null) && (fromStep1.equals(to))) ||
					((fromStep2 != null) && (fromStep2.equals(to))) ||
					((fromStep3 != null) && (fromStep3.equals(to))) ||
					((fromStep4 != null) && (fromStep4.equals(to)))
				) oneWorked = true;
	
				
				java.util.Vector vectorToAdd;
					
				vectorToAdd = null;
	
				// extend the path with every remaining direction
				if (fromStep1 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep1);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep3 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep3);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep2 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep2);
					cellsTemp.add(vectorToAdd);
				}
					
				if (fromStep4 != null) {
					vectorToAdd = (java.util.Vector)vectorPath.clone();
					vectorToAdd.add(fromStep4);
					cellsTemp.add(vectorToAdd);
				}
			}
	
			// we are going to replace cell list by new one
			cells = cellsTemp;
						
			// Check if we can and need to progress further
			if (pathsProgressing == 0) {
				// all paths are blocked, we can't go any further
				return new java.util.Vector();
			}

			// All paths grow in step, so the first pass where any path reaches to gives the
			// shortest length, and the kept ways each hold u + 1 cells. cells is not empty here,
			// because the path that reached to was also extended, which getWaysWithDest
			// requires.
			if (oneWorked == true) {
				// ok, one of the paths you see here worked to find
				// the "to" into it's list
				
				return getWaysWithDest(cells, to);
			}
		}
						
		// Reached only when the passes run out without any path reaching to.
		return new java.util.Vector();
	}
	
	/**
	 * Keep only the plays going to specified destination
	 *
	 * @param plays Plays to filter
	 * @param destination Destination to keep
	 *
	 * @return List of the ways ending at destination point
	 * 
	 */
	private static java.util.Vector getWaysWithDest(java.util.Vector plays,
													   AICoord destination) {
															  
		if (plays == null)
			throw new IllegalArgumentException("Passed ways cannot be null");
			
		if (plays.size() == 0)
			throw new IllegalArgumentException("Passed ways must contain at least one solution");
			
		if (destination == null)
			throw new IllegalArgumentException("Passed endPoint cannot be null");
			
		// plays is left unchanged; matching paths are added to a new Vector in their original
		// order.
		java.util.Vector vectToReturn = new java.util.Vector();
			
		// real part
		java.util.Enumeration tempEnum = plays.elements();
		
		while (tempEnum.hasMoreElements()) {
			java.util.Vector vectorPath = (java.util.Vector)tempEnum.nextElement();
		        
			if (vectorPath == null)
				throw new IllegalArgumentException("A way is null");
			
			if (vectorPath.size() == 0)
				throw new IllegalArgumentException("A way has no elements");
			
			AICoord lastCell = (AICoord)vectorPath.get(vectorPath.size() - 1);
			
			// keep this path if it ends at the destination
			if (lastCell.equals(destination)) {
				vectToReturn.add(vectorPath);
			}
		}
		
		return vectToReturn;
	}
}
