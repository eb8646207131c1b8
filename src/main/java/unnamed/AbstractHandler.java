package unnamed;

/*
 * 抽象处理器
 */
public abstract class AbstractHandler
{
  public AbstractHandler()
  {
    this(new InsetsSnapshot());
  }
  
  /**
   * The config is ignored; the no-argument constructor passes a new InsetsSnapshot.
   */
  public AbstractHandler(InsetsSnapshot config)
  {
    
  }
  
  public abstract void setSystemWindowInsets(EdgeInsets insets);
  
  public abstract void setStableInsets(EdgeInsets insets);
  
  public abstract InsetsSnapshot build();
  
  public final void finish()
  {
  
  }
}
