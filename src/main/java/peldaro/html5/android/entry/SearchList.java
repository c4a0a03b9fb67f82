/*
 * One page of results: the items plus public paging counters.
 */
package peldaro.html5.android.entry;

import java.util.List;

public class SearchList<T> {
	public List<T> data;
	public int totalPage;
	public int pageNo;
	public boolean hasNextPage;
	public int itemCount;
}
