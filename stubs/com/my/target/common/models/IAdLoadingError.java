package com.my.target.common.models;

/** Stand-in for myTarget's load error: the type the banner listener hands on. */
public interface IAdLoadingError {
}
