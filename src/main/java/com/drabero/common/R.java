package com.drabero.common;

public final class R
{
}
