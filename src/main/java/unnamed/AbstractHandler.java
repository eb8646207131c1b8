package unnamed;

/*
 * 抽象处理器
 */
public abstract class AbstractHandler
{
  public AbstractHandler()
  {
    this(new HandlerConfig());
  }
  
  /**
   * The config is ignored; the no-argument constructor passes a new HandlerConfig.
   */
  public AbstractHandler(HandlerConfig config)
  {
    
  }
  
  public abstract void registerListener(EdgeInsets listener);
  
  public abstract void unregisterListener(EdgeInsets listener);
  
  public abstract HandlerConfig getDefaultConfig();
  
  public final void finish()
  {
  
  }
}
