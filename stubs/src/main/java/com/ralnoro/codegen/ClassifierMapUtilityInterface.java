/* Stand-in for the code generator's hook for a job step: the class named by the step's CLASS
   property writes the step's code into the request. */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

public interface ClassifierMapUtilityInterface {
    void executeUtility(CodegenRequest codegenRequest, ClassifierMap classifierMap) throws MdException, RemoteException;
}
