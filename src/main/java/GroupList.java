/**
 * A holder of public fields, with no behaviour of its own.
 */
public final class GroupList 
{
	public int total;
	public ItemGroup groups[];
}
