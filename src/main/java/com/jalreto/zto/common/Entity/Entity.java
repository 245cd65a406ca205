/*
 * Base type that gives each class extending it a public string id.
 */
package com.jalreto.zto.common.Entity;

public class Entity {

    // 唯一ID
    public String id;

    public Entity(){
        super();
    }
}
