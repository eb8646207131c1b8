package unnamed;

/**
 * The id of a platform view.
 */
public final class ViewHolder {
  public final int viewId;

  public ViewHolder(int viewId) {
    this.viewId = viewId;
  }
}
