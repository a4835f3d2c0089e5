package com.valrono.javax.util;

/**
 * Base class of models that notify others of their events.
 */
public class EventManager
{
}
