/* Stand-in for the model layer's code-running server of a job. */
package com.ralnoro.etl.models.other;

public interface IServer {
    String getName();
}
