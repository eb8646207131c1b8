/*
 * Mutable reader state: context is fixed at construction, visible starts true, loading starts
 * false, and items, bookId and config stay null until set.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class ReaderState {
    public final Context context;
    public boolean visible = true;
    public boolean loading = false;
    
    public List items;
    
    public String bookId;
    public ReaderConfig config;
    
    public ReaderState(Context context) {
        this.context = context;
    }
}
