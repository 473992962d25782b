package com.pelrara.sametime.core.comparch;

/**
 * Marker interface of a component's public API. A component registers itself in its session
 * under its name (STSession.registerComponent); other components find it with
 * STSession.getCompApi and cast it to the service interface they need.
 */
public interface STCompApi
{
}
