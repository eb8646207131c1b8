package unnamed;

public final class DisplayFeatureForwarder implements ValueConsumer
{
  public final int type;
  public final Object target;
  
  public DisplayFeatureForwarder(int type, Object target)
  {
    this.type = type;
    this.target = target;
  }
  
  @Override
  public final void accept(Object object)
  {
    // Type 0 forwards to a DisplayListenerGroup; every other type treats the target as a FeatureCallback.
    switch (type) {
      case 0:
      {
        ((DisplayListenerGroup) target).setWindowInfoListenerDisplayFeatures((LayoutSnapshot) object);
        break;
      }
      
      default:
      {
        ((FeatureCallback) target).onLayoutChanged((LayoutSnapshot) object);
      }
    }
    
  }
}
