/**
 * One cell of a 5×5 board, numbered 0 to 24 row by row, that handles keys and repaints itself from
 * game state shared in GangAttack. onKey runs a turn-stage machine. Fire either picks the starting
 * cell, setting stage 1 or 2, or picks the destination. Direction keys move focus to a
 * neighbouring cell and preview the moving piece's icon there. refresh() redraws the cell's own
 * look from owner, occupied and pieceIndex. The static accessors let other classes read and set
 * the cell and piece indices.
 */
public final class CellUtil extends Menu
{
	/**
	 * Board position; onKey treats cellIndex % 5 as the column and cellIndex / 5 as the row, so 13
	 * is row 2, column 3.
	 */
	private byte	cellIndex	= 0;
	/**
	 * Player number owning the cell, or -1 for none; refresh uses it to pick the border colour and
	 * the icon column.
	 */
	public byte		owner		= -1;
	public boolean	occupied	= false;

	/**
	 * Index into GangAttack.piece for the piece on this cell, or -1 for none; the piece's rank
	 * selects the icon row.
	 */
	private byte	pieceIndex	= -1;

	private CellUtil(GangAttack gangAttack, byte i)
	{
		// The cell draws flush with its neighbours and with no background, and stays unfocusable
		// until onKey hands focus to it.
		getStyle().setPadding(0, 0, 0, 0);
		getStyle().setMargin(0, 0, 0, 0);
		getStyle().setBgTransparency(0, false);
		setFocusable(false);
		setFocusPainted(false);
	}

	public final void onKey(int key)
	{
		// The screen key always returns to the start form, ahead of every turn check below.
		if (MenuScreen.getScreenKey(GangAttack.start_form) == key)
		{
			GangAttack.start_form.show();
			return;
		}
		// Once the centre cell 12 has an owner, all other keys are ignored.
		if (GangAttack.cell[12].owner != -1) { return; }
		if (GangAttack.myPlayerNum != GangAttack.mCurrentPlayer) { return; }
		// A move result of 1 means a destination is already chosen, so keys are ignored until
		// something else changes the result.
		if (GangAttack.getMoveResult() == 1) { return; }
		int action = GangAttack.getAppUtil().getGameAction(key);
		byte nextCell = 0;
		long t = 100;
		String snd = "/sx.wav";
		Highlight highlight = null;
		// A result of -1 is cleared to 0, and this key is handled after a 500 ms pause instead of
		// 100 ms.
		if (GangAttack.getMoveResult() == -1)
		{
			GangAttack.setMoveResult((byte) 0);
			t = 500;
		}
		try
		{
			Thread.sleep(t);
		}
		catch (Exception exception)
		{}
		// 8: fire / select
		if (action == 8)
		{
			// Fire resets the selected cell to 0, so direction keys stop beeping; they are refused
			// only while it is -1.
			GangAttack.setSelectedCell((byte) 0);
			// No cell has been picked for the move yet, so this one becomes the starting cell
			if (GangAttack.getTurnStage() == 0)
			{
				// Either an occupied cell or a cell holding one of the player's own pieces can be picked
				if (occupied && pieceIndex > 0)
				{
					GangAttack.setTurnStage((byte) 1);
					highlight = Highlight.create(5, 65535);
				}
				else if (owner == GangAttack.myPlayerNum && pieceIndex > -1)
				{
					GangAttack.setTurnStage((byte) 2);
					highlight = Highlight.create(5, 16711932);
				}
				else
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				// The starting cell is stored so that later steps can find the moving piece
				// through that cell's pieceIndex.
				GangAttack.setLastMoveFrom(cellIndex);
				getStyle().setHighlight(highlight);
				redraw();
			}
			else
			{
				// User can unselect our currently selected piece by simply pressing the select key again
				if (cellIndex == GangAttack.getLastMoveFrom())
				{
					GangAttack.setLastMoveFrom((byte) -1);
					GangAttack.setTurnStage((byte) 0);
					// The highlight goes back to the current player's colour, marking the cell as
					// focused but no longer selected.
					highlight = Highlight.create(5, GangAttack.player[GangAttack.mCurrentPlayer].color);
					getStyle().setHighlight(highlight);
					redraw();
				}
				else
				{
					// In stage 1 no other occupied cell may be chosen
					if (owner != -1 && GangAttack.getTurnStage() == 1)
					{
						GangAttack.playSoundEffect(snd);
						return;
					}
					// Choosing a destination removes focus from this cell and records it. Setting
					// the move result to 1 then blocks further keys through the check near the
					// top.
					setFocusable(false);
					GangAttack.setSelectedCell(cellIndex);
					GangAttack.setMoveResult((byte) 1);
				}
				return;
			}
		}
		// Only the four directions move; any other key leaves the focus where it is
		else if (action == 1 || action == 2 || action == 5 || action == 6)
		{
			// 5: right, not possible from the rightmost column
			if (action == 5)
			{
				// Rightmost cells are those with cellIndex % 5 == 4; from cell 7, right gives 8.
				if (cellIndex == 4 || cellIndex == 9 || cellIndex == 14 || cellIndex == 19 || cellIndex == 24)
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				nextCell = (byte) (cellIndex + 1);
			}
			// 2: left, not possible from the leftmost column
			if (action == 2)
			{
				if (cellIndex == 0 || cellIndex == 5 || cellIndex == 10 || cellIndex == 15 || cellIndex == 20)
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				nextCell = (byte) (cellIndex - 1);
			}
			// 1: up, not possible from the top row
			if (action == 1)
			{
				if (cellIndex <= 4)
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				// Up from 7 gives 2; up from 3 beeps.
				nextCell = (byte) (cellIndex - 5);
			}
			// 6: down, not possible from the bottom row
			if (action == 6)
			{
				if (cellIndex >= 20)
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				// Down from 17 gives 22; down from 21 beeps.
				nextCell = (byte) (cellIndex + 5);
			}
			if (GangAttack.getSelectedCell() == -1)
			{
				GangAttack.playSoundEffect("/sx.wav");
				return;
			}
			else if (GangAttack.getTurnStage() == 0)
			{
				// In stage 0 the focus only moves, drawn in the player's colour.
				highlight = Highlight.create(5, GangAttack.player[GangAttack.myPlayerNum].color);
			}
			else if (GangAttack.getTurnStage() == 1)
			{
				// The centre cell cannot be entered in this stage
				if (GangAttack.cell[nextCell].cellIndex == 12)
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				highlight = Highlight.create(5, 65535);
				// Preview: the icon for the moving piece's rank, in this player's column, is drawn
				// half-transparent on the target cell.
				GangAttack.cell[nextCell].setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex])][GangAttack.myPlayerNum]);
				GangAttack.cell[nextCell].getStyle().setBgTransparency(50, false);
			}
			else if (GangAttack.getTurnStage() == 2 || (GangAttack.getTurnStage() == 3 && Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex]) == 1))
			{
				// Only piece 0 standing on the player's own entry cell may enter the centre cell
				if (GangAttack.cell[nextCell].cellIndex == 12)
				{
					// Entry cells indexed by player number, all of them neighbours of 12. For
					// example, player 2 needs piece 0 on cell 17 to step up into the centre.
					byte[] preplace = new byte[]
					{ 13, 11, 17, 7 };
					if (!(GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex == (byte) 0 && GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex == preplace[GangAttack.myPlayerNum]))
					{
						GangAttack.playSoundEffect(snd);
						return;
					}
				}
				if (GangAttack.getTurnStage() == 3)
				{
					if (cellIndex == GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex)
					{
						// When focus is back on the starting cell, any direction may start a new
						// line.
						GangAttack.setPendingMove(action);
					}
					else
					{
						// Only the pending direction or its opposite is allowed
						int dirMove = 0;
						// The opposite direction is also accepted so the piece can step back. With
						// pending 5 (right), keys 5 and 2 pass, while 1 and 6 beep.
						if (GangAttack.getPendingMove() == 1)
							dirMove = 6;
						if (GangAttack.getPendingMove() == 5)
							dirMove = 2;

						if (GangAttack.getPendingMove() == 6)
							dirMove = 1;

						if (GangAttack.getPendingMove() == 2)
							dirMove = 5;
						if (!(action == GangAttack.getPendingMove() || action == dirMove))
						{
							GangAttack.playSoundEffect(snd);
							return;
						}
					}
				}
				// A target can be entered if it is empty and not the player's own, or if it is the
				// player's own cell with no piece on it.
				if ((!GangAttack.cell[nextCell].occupied && GangAttack.cell[nextCell].owner != GangAttack.myPlayerNum) || (GangAttack.cell[nextCell].owner == GangAttack.myPlayerNum && GangAttack.cell[nextCell].pieceIndex == -1))
				{
					// An opponent's piece of higher rank cannot be taken, unless its rank is 3
					if (GangAttack.cell[nextCell].owner != -1 && GangAttack.cell[nextCell].owner != GangAttack.myPlayerNum)
					{
						// For example, a rank-1 piece cannot take a rank-2 piece, but any piece
						// may take a rank-3 piece, and equal ranks pass.
						if (Piece.getRank(GangAttack.piece[GangAttack.cell[nextCell].pieceIndex]) != 3 && Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex]) < Piece.getRank(GangAttack.piece[GangAttack.cell[nextCell].pieceIndex]))
						{
							GangAttack.playSoundEffect(snd);
							return;
						}
					}
					if (GangAttack.getTurnStage() == 2)
					{
						// Remember the direction; the following moves must stay on this line
						GangAttack.setPendingMove(action);
						// The first step in stage 2 fixes the line: the direction is stored and
						// the stage becomes 3, so the direction checks above govern every later
						// step.
						GangAttack.setTurnStage((byte) 3);
					}
					highlight = Highlight.create(5, 16711932);
					GangAttack.cell[nextCell].setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex])][GangAttack.myPlayerNum]);
					GangAttack.cell[nextCell].getStyle().setBgTransparency(50, false);
				}
				else if (GangAttack.getTurnStage() == 3 && (GangAttack.cell[nextCell].cellIndex == GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex || cellIndex == GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex))
				{
					// still in line with the starting cell
				}
				else
				{
					GangAttack.playSoundEffect(snd);
					return;
				}
				highlight = Highlight.create(5, 16711932);
				GangAttack.cell[nextCell].setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex])][GangAttack.myPlayerNum]);
				GangAttack.cell[nextCell].getStyle().setBgTransparency(50, false);
			}
			else if ((GangAttack.getTurnStage() == 3 && GangAttack.cell[nextCell].cellIndex == GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex) || cellIndex == GangAttack.cell[GangAttack.getLastMoveFrom()].cellIndex)
			{
				highlight = Highlight.create(5, 16711932);
				GangAttack.cell[nextCell].setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[GangAttack.cell[GangAttack.getLastMoveFrom()].pieceIndex])][GangAttack.myPlayerNum]);
				GangAttack.cell[nextCell].getStyle().setBgTransparency(50, false);
			}
			else
			{
				GangAttack.playSoundEffect(snd);
				return;
			}
			// Focus handover: the next cell becomes focusable, takes focus and redraws. Then this
			// cell turns unfocusable, and refresh() replaces any preview icon with its own state.
			GangAttack.cell[nextCell].getStyle().setHighlight(highlight);
			GangAttack.cell[nextCell].setFocusable(true);
			GangAttack.cell[nextCell].requestFocus();
			GangAttack.cell[nextCell].redraw();
			setFocusable(false);
			refresh();
			return;
		}
	}

	public final void refresh()
	{
		Highlight highlight = Highlight.empty();
		getStyle().setHighlight(highlight);
		// A cell with neither an owner nor a piece falls through to the blank, transparent look.
		if (owner != -1 || occupied)
		{
			if (occupied)
			{
				// Occupied cells get a thin border in the owner's colour. The icon is hidden on
				// the move's starting cell because its piece is previewed elsewhere.
				highlight = Highlight.create(2, GangAttack.player[owner].color);
				getStyle().setHighlight(highlight);
				redraw();
				if (pieceIndex > -1 && cellIndex != GangAttack.getLastMoveFrom())
				{
					setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[pieceIndex])][owner]);
					getStyle().setBgTransparency(50, false);
					redraw();
					return;
				}
				getStyle().setBgTransparency(0, false);
				setIcon(null);
				redraw();
				return;
			}
			// An owned, unoccupied cell also shows its piece icon unless it is the current
			// starting cell.
			if (cellIndex != GangAttack.getLastMoveFrom())
			{
				setIcon(GangAttack.getPlayerImages()[Piece.getRank(GangAttack.piece[pieceIndex])][owner]);
				getStyle().setBgTransparency(50, false);
				redraw();
				return;
			}
		}
		setIcon(null);
		getStyle().setBgTransparency(0, false);
		redraw();
	}

	CellUtil(GangAttack gangAttack)
	{
		this(gangAttack, (byte) 0);
	}

	static byte setCellIndex(CellUtil cellUtil, byte cellIndex)
	{
		// Each setter returns the value it stored, as an assignment expression does.
		return cellUtil.cellIndex = cellIndex;
	}

	static byte setPieceIndex(CellUtil cellUtil, byte pieceIndex)
	{
		return cellUtil.pieceIndex = pieceIndex;
	}

	static byte getPieceIndex(CellUtil cellUtil)
	{
		return cellUtil.pieceIndex;
	}

	static byte getCellIndex(CellUtil cellUtil)
	{
		return cellUtil.cellIndex;
	}
}
