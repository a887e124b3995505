package contracts;

import handlers.Processor;

public interface Pipeline extends Source, Processor {

    /**
     * A stage is both a Subscriber and a Processor and adds no members.
     */
    interface Stage extends Subscriber, Processor {

    }

    Stage nextStage();

    Object combine(Object left, Object right);

}
