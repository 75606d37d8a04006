package android.support.v7.widget.b;

import android.support.v7.i.f;
import android.support.v7.widget.bc;

public abstract class a<T2> extends f.b<T2>
{
  final bc.a a;

  public a(bc.a parama)
  {
    this.a = parama;
  }

  public void a(int paramInt1, int paramInt2)
  {
    this.a.c(paramInt1, paramInt2);
  }

  public void b(int paramInt1, int paramInt2)
  {
    this.a.d(paramInt1, paramInt2);
  }

  public void c(int paramInt1, int paramInt2)
  {
    this.a.b(paramInt1, paramInt2);
  }

  public void d(int paramInt1, int paramInt2)
  {
    this.a.a(paramInt1, paramInt2);
  }
}
