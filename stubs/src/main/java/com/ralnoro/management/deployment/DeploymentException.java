/* Stand-in for the deployment service's error: a plain checked exception. */
package com.ralnoro.management.deployment;

public class DeploymentException extends Exception
{
    public DeploymentException(String message)
    {
        super(message);
    }

    public DeploymentException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
