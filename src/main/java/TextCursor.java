/**
 * Typewriter state for text in flags 3 mode: the page it resumes at and how many characters show.
 */
public final class TextCursor
{
	public int pagePosition;
	public int visibleLength;
}
