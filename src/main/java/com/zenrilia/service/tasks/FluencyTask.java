package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

/**
 * A unit of work run against a Predictor. It carries the metadata used to order it, drop it at
 * shutdown, or hold it while the dynamic model is unwritable.
 */
public interface FluencyTask {

    /** Whether the task may be dropped or must run before shutdown. */
    public Lifetime lifetime();
    
    /** The priority of the task. */
    public Priority priority();
    
    /** How the task relates to direct model access. */
    public AccessType accessType();
    
    /** How running the task changes the dynamic model. */
    public DynamicModelDirtiness dirtiedDynamicModel();
    
    /** How running the task changes the key-press model. */
    public KeyPressModelDirtiness dirtiedKeyPressModel();
    
    /** How running the task changes Fluency's quietness. */
    public QuietnessChange quietnessChange();
    
    /** What to do if the dynamic model cannot be written. */
    public UnwritableDynamicModelAction unwritableDynamicModelAction();
    
    /** Receives the result of reloading the user model. */
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result);
    
    /** Performs the task with the given predictor. */
    public void run(Predictor predictor);
    
    /** Attempts to cancel the task. */
    public void cancel();
        
    public enum Lifetime {
        /** The task may be dropped on shutdown. */
        EPHEMERAL,
        /** The task must run before shutdown. */
        RUN_BEFORE_SHUTDOWN
    }

    /**
     * Constants are listed in declaration order. Inserting or reordering them changes their
     * ordinal values.
     */
    public enum Priority {
        DYNAMIC_MODEL_LOAD,
        DIRECT_MODEL_ACCESS_DONE,
        IMMEDIATE,
        LOCAL_PERSONALIZATION,
        DIRECT_MODEL_ACCESS,
        QUIET,
        AFTER_EVERYTHING,
    }
    
    /**
     * Tasks that need direct model access pair it with DIRECT_MODEL_ACCESS priority.
     * DirectModelAccessDone reports DIRECT_MODEL_ACCESS_COMPLETED.
     */
    public enum AccessType {        
        NORMAL,
        DIRECT_MODEL_ACCESS_NEEDED,
        DIRECT_MODEL_ACCESS_COMPLETED,
        LANGUAGE_LOAD_STATE_MODIFICATION
    }
    
    public enum DynamicModelDirtiness {
        /** The dynamic model isn't changed when running the task. */
        UNCHANGED,
        /**
         * Clearing the user model reports CLEAN, and a learning step reports FILTHY.
         */
        CLEAN,
        GRUBBY,
        FILTHY
    }
    
    public enum KeyPressModelDirtiness {
        UNCHANGED,
        CLEAN,
        DIRTY
    }
    
    public enum QuietnessChange {
        UNCHANGED,
        QUIETENED_DOWN,
        WOKEN_UP
    }

    /**
     * Only the learning task waits, and only clearing the user model cancels.
     */
    public enum UnwritableDynamicModelAction {
        /** Carry on regardless. */
        CONTINUE,
        /** Wait until a writable dynamic model is available. */
        WAIT,
        /** Cancel the task. */
        CANCEL
    }
}
