/*
 * One page of typed results, with its paging counters held in public fields.
 */
package thinker.android.entity;

import java.util.List;

public class SearchList<T> {

	public int itemCount;
	public int pageNo;
	public int totalPage;
	public boolean hasNextPage;
	public List<T> data;
	
}
