package android.support.v7.widget.a;

import android.graphics.Canvas;
import android.support.v4.view.ar;
import android.support.v7.widget.bc;
import android.view.View;

class c
{
  static class a
    implements android.support.v7.widget.a.b
  {
    private void a(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2)
    {
      paramCanvas.save();
      paramCanvas.translate(paramFloat1, paramFloat2);
      parambc.drawChild(paramCanvas, paramView, 0L);
      paramCanvas.restore();
    }

    public void a(View paramView)
    {
      paramView.setVisibility(0);
    }

    public void a(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      if (paramInt != 2)
        a(paramCanvas, parambc, paramView, paramFloat1, paramFloat2);
    }

    public void b(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      if (paramInt == 2)
        a(paramCanvas, parambc, paramView, paramFloat1, paramFloat2);
    }

    public void b(View paramView)
    {
      paramView.setVisibility(4);
    }
  }

  static class b
    implements android.support.v7.widget.a.b
  {
    public void a(View paramView)
    {
      ar.a(paramView, 0.0F);
      ar.b(paramView, 0.0F);
    }

    public void a(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      ar.a(paramView, paramFloat1);
      ar.b(paramView, paramFloat2);
    }

    public void b(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
    }

    public void b(View paramView)
    {
    }
  }

  static class c_2 extends c.b
  {
    private float a(bc parambc, View paramView)
    {
      int i = parambc.getChildCount();
      float f1 = 0.0F;
      for (int j = 0; j < i; j++)
      {
        View localView = parambc.getChildAt(j);
        if (localView != paramView)
        {
          float f2 = ar.K(localView);
          if (f2 > f1)
            f1 = f2;
        }
      }
      return f1;
    }

    public void a(View paramView)
    {
      Object localObject = paramView.getTag(android.support.v7.f.b.c.item_touch_helper_previous_elevation);
      if ((localObject != null) && ((localObject instanceof Float)))
        ar.m(paramView, ((Float)localObject).floatValue());
      paramView.setTag(android.support.v7.f.b.c.item_touch_helper_previous_elevation, null);
      super.a(paramView);
    }

    public void a(Canvas paramCanvas, bc parambc, View paramView, float paramFloat1, float paramFloat2, int paramInt, boolean paramBoolean)
    {
      if ((paramBoolean) && (paramView.getTag(android.support.v7.f.b.c.item_touch_helper_previous_elevation) == null))
      {
        Float localFloat = Float.valueOf(ar.K(paramView));
        ar.m(paramView, 1.0F + a(parambc, paramView));
        paramView.setTag(android.support.v7.f.b.c.item_touch_helper_previous_elevation, localFloat);
      }
      super.a(paramCanvas, parambc, paramView, paramFloat1, paramFloat2, paramInt, paramBoolean);
    }
  }
}
