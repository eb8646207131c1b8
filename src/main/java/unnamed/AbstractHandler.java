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
  
  public abstract void registerListener(EdgeInsets listener);
  
  public abstract void unregisterListener(EdgeInsets listener);
  
  public abstract InsetsSnapshot getDefaultConfig();
  
  public final void finish()
  {
  
  }
}
