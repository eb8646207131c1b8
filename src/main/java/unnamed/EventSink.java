/*
 * Callback pair: a start notice, then events given as an integer code with data.
 */
package unnamed;

public interface EventSink {
   void onStart();

   void onEvent(int event, Object data);
}
