package android.support.v7.widget.b;

import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;

public abstract class a<T2> extends SortedList.Callback<T2>
{
  final RecyclerView.Adapter a;

  public a(RecyclerView.Adapter parama)
  {
    this.a = parama;
  }

  public void onInserted(int paramInt1, int paramInt2)
  {
    this.a.notifyItemRangeInserted(paramInt1, paramInt2);
  }

  public void onRemoved(int paramInt1, int paramInt2)
  {
    this.a.notifyItemRangeRemoved(paramInt1, paramInt2);
  }

  public void onMoved(int paramInt1, int paramInt2)
  {
    this.a.notifyItemMoved(paramInt1, paramInt2);
  }

  public void onChanged(int paramInt1, int paramInt2)
  {
    this.a.notifyItemRangeChanged(paramInt1, paramInt2);
  }
}
