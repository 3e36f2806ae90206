package com.calderio.wear.applauncher.launchers;

/**
 * Holds no state or behaviour.
 */
public class TouchFieldBehaviour
{
}
