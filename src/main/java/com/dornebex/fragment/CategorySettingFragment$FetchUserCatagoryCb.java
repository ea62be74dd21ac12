package com.dornebex.fragment;
