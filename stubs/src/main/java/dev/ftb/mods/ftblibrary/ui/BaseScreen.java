// Stand-in for FTB Library's BaseScreen.
package dev.ftb.mods.ftblibrary.ui;

public class BaseScreen {
    private boolean closed;
    /**
     * Only records the call; FTB Library's also closes the screen.
     */
    public void closeGui(boolean openPreviousScreen) { closed = true; }
    public boolean isClosed() { return closed; }
}
