package ch.post.it.epof.android.client.rest.dto.clx.form;

import ch.post.it.epof.android.client.rest.dto.IntKeyEnum;
import ch.post.it.epof.android.client.ui.utils.EnumUtils;

import java.io.Serializable;

/**
 * Execution states of a server task. Each state carries a fixed integer key.
 */
public enum ExecState implements IntKeyEnum, Serializable
{
    /**
     * Button / Aktion wurde zum ersten mal gerückt.
     */
    New(0),

    /**
     * Task wird auf dem Server gestartet, aber der User bekommt noch keine Rückgabe.
     */
    RunAttended(1),

    /**
     * Es wurde eine leere Rückgabe auf dem Server erstellt. Der User soll nicht darauf warten,
     * sondern es soll irgendwann später zurückgemeldet werden.
     */
    RunUnattended(2),

    /**
     * Task muss/will Dialog nach hinten anzeigen. Normallerweise "weiter", "zurück" und optional "abbrechen".
     */
    WaitInput(3),

    /**
     * Prozess fertig
     */
    Done(4),

    /**
     * Prozess fehlgeschlagen
     */
    Failed(5);

    /**
     * Keys run from 0 (New) to 5 (Failed). Each key must stay unique so that it names exactly one
     * state.
     */
    private final int key;

    /**
     * Gets the ExecState from key
     *
     * @param key the key
     * @return the ExecState
     */
    public static ExecState fromKey(Integer key)
    {
        // Looks up the constant for an integer key through EnumUtils.
        return EnumUtils.fromKey(ExecState.class, key);
    }

    // konstruktoren

    private ExecState(int key)
    {
        this.key = key;
    }

    // accessoren

    @Override
    public int getKey()
    {
        return this.key;
    }
}
