/* Stand-in for the model layer's object: a named object that belongs to a model. */
package com.ralnoro.etl.models;

public interface IObject {
    IModel getModel();

    String getName();
}
