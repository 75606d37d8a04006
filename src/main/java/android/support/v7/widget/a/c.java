/*
 * Provides three ways to show an item that is being dragged or swiped in a RecyclerView.
 * Gingerbread hides the real view once it is selected and draws a translated copy onto the canvas:
 * swiped items are drawn under the other children and dragged items over them. Honeycomb moves the
 * view itself through its translation properties. Lollipop does the same and also lifts the view
 * above its siblings. It stores the old elevation in a view tag so that clearView can put it back.
 */
package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

class c
{
  static class Gingerbread
    implements android.support.v7.widget.helper.ItemTouchUIUtil
  {
    /**
     * Save and restore wrap the translation so that the shift applies only to this one child. The
     * rest of the canvas is left as it was.
     */
    private void draw(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2)
    {
      paramCanvas.save();
      paramCanvas.translate(paramFloat1, paramFloat2);
      paramRecyclerView.drawChild(paramCanvas, paramView, 0L);
      paramCanvas.restore();
    }

    public void clearView(View paramView)
    {
      // Undoes the hiding done by onSelected, so the real view shows again once the interaction
      // ends.
      paramView.setVisibility(View.VISIBLE);
    }

    public void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      // Dragged items are skipped here and drawn in onDrawOver instead, so they appear above the
      // other children. Any other action state is drawn here, under them.
      if (paramInt != ItemTouchHelper.ACTION_STATE_DRAG)
        draw(paramCanvas, paramRecyclerView, paramView, paramFloat1, paramFloat2);
    }

    public void onDrawOver(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      if (paramInt == ItemTouchHelper.ACTION_STATE_DRAG)
        draw(paramCanvas, paramRecyclerView, paramView, paramFloat1, paramFloat2);
    }

    public void onSelected(View paramView)
    {
      // Hides the real view so that only the translated copy drawn by draw is visible.
      paramView.setVisibility(View.INVISIBLE);
    }
  }

  static class Honeycomb
    implements android.support.v7.widget.helper.ItemTouchUIUtil
  {
    public void clearView(View paramView)
    {
      // Puts the view back at its laid-out position after onDraw has shifted it.
      ViewCompat.setTranslationX(paramView, 0.0F);
      ViewCompat.setTranslationY(paramView, 0.0F);
    }

    public void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      // The canvas goes unused because the view moves itself through translation. onDrawOver
      // therefore has nothing left to draw.
      ViewCompat.setTranslationX(paramView, paramFloat1);
      ViewCompat.setTranslationY(paramView, paramFloat2);
    }

    public void onDrawOver(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
    }

    public void onSelected(View paramView)
    {
    }
  }

  static class Lollipop extends Honeycomb
  {
    /**
     * Returns the highest elevation among all children except the given view, or 0 if there are
     * none. For example, siblings at 2 and 4 give 4.
     */
    private float findMaxElevation(RecyclerView paramRecyclerView, View paramView)
    {
      int i = paramRecyclerView.getChildCount();
      float f1 = 0.0F;
      for (int j = 0; j < i; j++)
      {
        View localView = paramRecyclerView.getChildAt(j);
        if (localView != paramView)
        {
          float f2 = ViewCompat.getElevation(localView);
          if (f2 > f1)
            f1 = f2;
        }
      }
      return f1;
    }

    public void clearView(View paramView)
    {
      // Only a stored Float is restored. The tag is then cleared in every case, so the next
      // interaction records a fresh value.
      Object localObject = paramView.getTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation);
      if ((localObject != null) && ((localObject instanceof Float)))
        ViewCompat.setElevation(paramView, ((Float)localObject).floatValue());
      paramView.setTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation, null);
      super.clearView(paramView);
    }

    public void onDraw(Canvas paramCanvas, RecyclerView paramRecyclerView, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      // Runs only while the flag is set and nothing has been saved yet, so the original elevation
      // is saved once per interaction. For example, if the highest sibling is at 4, the item is
      // raised to 5, and later frames skip this step because the tag is no longer null.
      if ((paramBoolean) && (paramView.getTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation) == null))
      {
        Float localFloat = Float.valueOf(ViewCompat.getElevation(paramView));
        ViewCompat.setElevation(paramView, 1.0F + findMaxElevation(paramRecyclerView, paramView));
        paramView.setTag(android.support.v7.recyclerview.R.id.item_touch_helper_previous_elevation, localFloat);
      }
      super.onDraw(paramCanvas, paramRecyclerView, paramView, paramFloat1, paramFloat2, paramInt, paramBoolean);
    }
  }
}
