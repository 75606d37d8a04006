/*
 * Forwards SortedList change callbacks to a RecyclerView adapter, so each insert, removal, move or
 * change becomes the matching adapter notification with the same arguments; subclasses still
 * supply the ordering and item comparisons.
 */
package android.support.v7.widget.b;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

public abstract class SortedListAdapterCallback<T2> extends SortedList.Callback<T2>
{
  final RecyclerView.Adapter mAdapter;

  public SortedListAdapterCallback(RecyclerView.Adapter paramAdapter)
  {
    this.mAdapter = paramAdapter;
  }

  public void onInserted(int paramInt1, int paramInt2)
  {
    this.mAdapter.notifyItemRangeInserted(paramInt1, paramInt2);
  }

  public void onRemoved(int paramInt1, int paramInt2)
  {
    this.mAdapter.notifyItemRangeRemoved(paramInt1, paramInt2);
  }

  /**
   * Unlike the range callbacks, both arguments here are positions, from and to, not a start and
   * count.
   */
  public void onMoved(int paramInt1, int paramInt2)
  {
    this.mAdapter.notifyItemMoved(paramInt1, paramInt2);
  }

  public void onChanged(int paramInt1, int paramInt2)
  {
    this.mAdapter.notifyItemRangeChanged(paramInt1, paramInt2);
  }
}
