package unnamed;

public interface MessageHandler {
   /**
    * Returns nothing; any answer goes through result.
    */
   void handle(MethodCall msg, MethodResult result);
}
