package ch.post.it.epof.android.client.rest.dto.clx.form;

import com.google.api.client.util.DateTime;

/**
 * Describes a form action together with its execution state, its last run time and its result
 * message.
 */
public class ActivityDto extends ItemBaseDto
{
    /**
     * Uses the ExecState values below.
     */
    private ExecState state;

    /**
     * Name und kurzselbstbeschreibung
     */
    private String shortName;

    /**
     * Zeitpunkt wann der Button zuletzt ausgeführt wurde.
     */
    private DateTime lastExecution;

    /**
     * Message welche vom letzten Task geliefert wurde.
     */
    private String resultMessage;
}
