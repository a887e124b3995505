package contracts;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KProperty;

public interface Pipeline extends KProperty, Function2 {

    /**
     * A stage is both a Subscriber and a Function2 and adds no members.
     */
    interface Stage extends Subscriber, Function2 {

    }

    Stage nextStage();

    Object combine(Object left, Object right);

}
