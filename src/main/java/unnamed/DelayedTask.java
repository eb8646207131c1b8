package unnamed;

/**
 * A posted task; kind picks what it does with target and value.
 * kind 0: the podcast prepare watchdog. If the AudioPlayer target is still preparing the attempt
 * numbered value, that attempt fails.
 * kind 2: hands the system UI visibility bits in value to the SystemUiListener target's owner.
 */
public final class DelayedTask implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public DelayedTask(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                AudioPlayer player = (AudioPlayer) target;
                if (player.generation == value && player.state.equals("preparing")) {
                    player.fail("音频暂时没有连上，请稍后重试。");
                }
                return;
            }
            case 2:
                ((SystemUiListener) target).owner.handleImmersiveChange(value);
                return;
        }
    }
}
