package dorladex.dorladex.server;

import java.awt.Component;

/**
 * What a summary row does to its page's component when chosen: 1 = focus it, 2 = set it to param1.
 */
class SummaryAction
{
    int action;
    Component target;
    Object param1;
    Object param2;

    SummaryAction(int action, Component target, Object param1, Object param2)
    {
        this.action = action;
        this.target = target;
        this.param1 = param1;
        this.param2 = param2;
    }
}
