package unnamed;

public interface BlockingTask {
    void run();
}
