/**
 * Paging state kept across text calls.
 */
public final class PageState {

    /**
     * Stack of page lengths in characters: goForward pushes one, goBack subtracts the top; 50
     * slots.
     */
    public short pagePositions[];
    public byte stackTop;
    public short position;
    public short lastPosition;
    public short scrollOffset;
    public boolean goBack;
    public boolean goForward;

    public PageState()
    {
        pagePositions = new short[50];
    }
}
