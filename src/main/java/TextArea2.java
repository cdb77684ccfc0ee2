import java.util.Vector;

public class TextArea2 extends Controller
{
	private int				constraint		= 0;
	private String			breakChars		= "\u0009\r";
	private String			text			= "";
	private boolean			editable		= true;
	private Vector			lines;
	private int				scrollLines		= 1;
	private int				linesWidth		= -1;
	private boolean			firePressed;
	private static int		defaultMaxSize	= 124;
	private int				maxSize			= defaultMaxSize;
	private int				columns			= 1;
	private int				rows			= 1;
	private boolean			autoGrow		= true;
	private Vector			extraLines		= null;
	private static String	typeName		= "TextArea";
	private static char		widestChar		= 'W';
	private static boolean	inputActive		= false;
	private static boolean	growable		= false;
	private int				rowGap			= 2;

	public TextArea2(int rows, int columns)
	{
		this("", defaultMaxSize, rows, columns, 0);
	}

	public TextArea2(String src, int rows, int columns)
	{
		this(src, defaultMaxSize, rows, columns, 0);
	}

	private TextArea2(String src, int maxSize, int rows, int columns, int max)
	{
		this.maxSize = maxSize;
		setText(src);
		constraint = 0;
		this.rows = rows;
		this.columns = columns;
		setSmoothScrolling(Renderer.getInstance().getTheme().isSmoothScrolling());
	}

	protected Dimension getContentSize()
	{
		return Renderer.getInstance().getTheme().getTextAreaSize(this);
	}

	public void paint(Event event)
	{
		Renderer.getInstance().getTheme().paintTextArea(event, this);
	}

	public final int getRowGap()
	{
		return rowGap;
	}

	public final int getOffset()
	{
		return constraint;
	}

	private TextArea2(String src)
	{
		this(src, Math.max(defaultMaxSize, src.length()), 1, 1, 0);

	}

	public TextArea2()
	{
		this("");
	}

	public void setText(String newText)
	{
		text = (newText != null ? newText : "");
		setSizeDirty(true);
		if (maxSize < text.length()) maxSize = text.length() + 1;
		setScrollX(0);
		setScrollY(0);
		lines = null;
		redraw();

	}

	public final String getText()
	{
		return text;
	}

	public final boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public void onKey(int key)
	{
		super.onKey(key);
		int action = Bootstrap.getInstance().getGameAction(key);
		// 8: fire, 6: down, 1: up
		firePressed = action == 8;
		Rect tRect = new Rect(getScrollX(), getScrollY(), getWidth(), getHeight());
		Colors colors = getStyle().getColors();
		if (action == 6)
		{
			if (getScrollY() + getHeight() >= (rowGap + getStyle().getColors().getHeight()) * getWrappedLineCount())
			{
				setHandlesInput(false);
				return;
			}
			tRect.setY(tRect.getY() + (colors.getHeight() + rowGap) * scrollLines);
			scrollRectToVisible(tRect, this);
		}
		else if (action == 1)
		{
			if (getScrollY() <= 0)
			{
				setHandlesInput(false);
				return;
			}
			tRect.setY(Math.max(0, tRect.getY() - (colors.getHeight() + rowGap) * scrollLines));
			scrollRectToVisible(tRect, this);
		}
	}

	protected void repaint()
	{
		editIfEditable();
	}

	protected boolean canFocus()
	{
		return editable;
	}

	public void onKeyReleased(int key)
	{
		int action = Bootstrap.getInstance().getGameAction(key);
		if (editable && firePressed && action == 8)
		{
			firePressed = false;
			editIfEditable();
		}
	}

	public final boolean hasOverflow()
	{
		return (rowGap + getStyle().getColors().getHeight()) * getWrappedLineCount() > getHeight();
	}

	protected final void paintScroll(Event event)
	{
		int contentHeight = (rowGap + getStyle().getColors().getHeight()) * getWrappedLineCount();
		float offset = getScrollY() / (float) contentHeight;
		float size = getHeight() / (float) contentHeight;
		Renderer.getInstance().getTheme().paintScrollBar(event, this, offset, size);
	}

	void editIfEditable()
	{
		if (editable) openEditor();
	}

	final void openEditor()
	{
		Bootstrap.getInstance().editText(this, maxSize, constraint, text);
	}

	public void onPointerMoved(int x, int y)
	{
		super.onPointerMoved(x, y);
		if (editable) editIfEditable();
	}

	void onShow()
	{
		super.onShow();
		setHandlesInput(hasOverflow());
	}

	void onHide()
	{
		super.onHide();
		setHandlesInput(false);
	}

	final void onFocusGain()
	{
	}

	public final int getColumns()
	{
		return columns;
	}

	public final int getMaxLines()
	{
		return rows;
	}

	public final void resetColumns(int count)
	{
		setSizeDirty(true);
		this.columns = 20;
	}

	public final void setLineCount(int rows)
	{
		setSizeDirty(true);
		this.rows = rows;
	}

	final void onDraw()
	{
		super.onDraw();
		wrapLines();
		if (autoGrow && rows < lines.size())
		{
			rows = lines.size();
			setSizeDirty(true);
		}
	}

	private Vector wrapLines()
	{
		if (lines == null || linesWidth != this.getWidth())
		{
			lines = new Vector();
			linesWidth = this.getWidth();
			if (rows == 1)
			{
				lines.addElement(text);
			}
			else if (!(text == null || text.equals("")))
			{
				char chars[] = text.toCharArray();
				int charWidth = getStyle().getColors().charWidth(widestChar);
				int wrappingWidth = this.getWidth() - getStyle().getPadding(3) - getStyle().getPadding(1) - getStyle().getMargin(3) - getStyle().getMargin(1);
				if (wrappingWidth <= 0) wrappingWidth = Math.min(10, columns) * charWidth;
				int charsPerLine = Math.max(1, wrappingWidth / charWidth);
				int pos = 0;
				int _offset = charsPerLine;
				int length = chars.length;
				// leave room for the scroll bar when there are more lines than rows
				if (length / charsPerLine > Math.max(2, rows)) wrappingWidth -= ScrollBar.getWidth();
				int currentEOL = -1;
				String tmp = "";
				String breaks = breakChars;
				for (int start = Math.max(Math.min(length - 1, _offset), 0); start < length; start = pos)
				{
					if (start > length) start = length;
					currentEOL = -1;
					tmp = "";
					Colors colors = getStyle().getColors();
					int end = start;
					int offs;
					for (offs = start; offs < length; offs++)
					{
						// figure out if we can afford to wrap at this character
						boolean ok;
						if ((charWidth * (offs - pos)) < wrappingWidth)
						{ // quick check using the widest character
							ok = true;
						}
						else
						{
							ok = colors.charsWidth(chars, pos, offs - pos) < wrappingWidth;
						}
						// the width fits...
						if (ok)
						{
							char ch = chars[offs];
							// break characters are shown as spaces
							if (breaks.indexOf(ch) > -1) chars[offs] = ' ';
							if (ch == ' ' || ch == '\n')
							{
								currentEOL = offs;
								if (ch == '\n') break;
							}
							end++;
						}
						else
						{
							break;
						}
					}
					if (offs == length || chars[offs] == ' ' || chars[offs] == '\n') currentEOL = offs;
					if (currentEOL != -1)
					{
						// cut at the break point, or at an earlier newline
						int nl = indexOfNewline(chars, '\n', pos, currentEOL - pos);
						if (nl > -1 && nl < currentEOL) currentEOL = nl;
						tmp = new String(chars, pos, currentEOL - pos);
						pos = currentEOL + 1;
					}
					else
					{
						for (int back = start; currentEOL == -1 && back >= pos; back--)
						{
							char currentChar;
							if ((currentChar = chars[back]) == ' ' || currentChar == '\n' || currentChar == '\t')
							{
								currentEOL = back;
								int nl = indexOfNewline(chars, '\n', pos, back - pos);
								if (nl > -1 && nl < currentEOL) currentEOL = nl;
								tmp = new String(chars, pos, currentEOL - pos);
								pos = currentEOL + 1;
							}
						}
						if (currentEOL == -1)
						{
							if (end <= 0) end = 1;
							currentEOL = end;
							tmp = new String(chars, pos, currentEOL - pos);
							pos = currentEOL;
						}
					}
					lines.addElement(tmp);
				}
			}
			setSizeDirty(true);
		}
		return lines;
	}

	public final int getWrappedLineCount()
	{
		Vector wrapped = wrapLines();
		wrapped.trimToSize();
		int lc = wrapped.size();
		if (autoGrow) rows = Math.max(rows, lc);
		return lc;
	}

	public final String getLine(int index)
	{
		Vector wrapped = wrapLines();
		return (String) wrapped.elementAt(index);
	}

	private static int indexOfNewline(char chars[], char ch, int start, int len)
	{
		for (int i = start; i < chars.length && i < start + len; i++)
		{
			if (chars[i] == '\n') return i;
		}
		return -1;
	}

	void updateText(String s)
	{
		setText(s);
	}

	protected String getTypeName()
	{
		return typeName;
	}

	public final void disableAutoGrow(boolean b)
	{
		autoGrow = false;
	}
}
