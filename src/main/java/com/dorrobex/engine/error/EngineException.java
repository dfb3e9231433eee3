package com.dorrobex.engine.error;

/**
 * A request the engine cannot serve.
 */
public class EngineException extends RuntimeException {

    /**
     * A fixed serial id keeps serialized forms compatible across builds.
     */
    private static final long serialVersionUID = -2040213532541785431L;

    public EngineException(String message) {
        super(message);
    }
}
