package org.galvomex.sound.midi;

/**
 * Holds the one MIDI panel that texts and windows play through; the first use opens it in its
 * dialog, and closing the dialog lets the next use open a new one.
 */
public class MidiPanelFactory
{
    protected static PlayMidiPanel sPanel = null;

    public static synchronized PlayMidiPanel getPanel()
    {
        // The panel's constructor registers it.
        if(sPanel == null)
            PlayMidiPanel.createDialog();
        return sPanel;
    }

    public static synchronized void registerPanel(PlayMidiPanel panel)
    {
        sPanel = panel;
    }

    public static synchronized void panelClosing()
    {
        sPanel = null;
    }
}
