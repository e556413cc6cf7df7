/**
 * One animation: its frames (groups).
 */
public final class GroupList 
{
	public int total;
	public ItemGroup groups[];
}
